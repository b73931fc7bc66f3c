/*
 * Abstract binding for the activity_photos layout. It exposes six views: a title bar, a
 * CustomVerticalViewPager, a LinearLayout and three ImageViews. The static inflate overloads all
 * end in ViewDataBinding.inflateInternal with R.layout.activity_photos, and the default binding
 * component is used when none is given. bind instead wraps a view that was already inflated. The
 * fields are final and are set once in the constructor that the generated subclass calls.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.CustomVerticalViewPager;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityPhotosBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivShareFamiliy;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final CustomVerticalViewPager viewPager;

  public ActivityPhotosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDelete, ImageView ivSave, ImageView ivShareFamiliy, LinearLayout shareLayout,
      TitleBar titleBar, CustomVerticalViewPager viewPager) {
    // The local field count tells the base class how many observed fields to make room for.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
    this.ivSave = ivSave;
    this.ivShareFamiliy = ivShareFamiliy;
    this.shareLayout = shareLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with no parent, so the result is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return (ActivityPhotosBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_photos, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return (ActivityPhotosBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_photos, null, false, component);
  }

  public static ActivityPhotosBinding bind(@NonNull View view) {
    // Wraps an already inflated activity_photos view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhotosBinding bind(@NonNull View view, @Nullable Object component) {
    // The library builds the binding from the given view and this layout id.
    return (ActivityPhotosBinding)ViewDataBinding.bind(component, view, R.layout.activity_photos);
  }
}
