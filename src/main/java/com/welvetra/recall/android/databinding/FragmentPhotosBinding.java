/*
 * Typed binding for the fragment_photos layout. It exposes the layout's NestedRecyclerView and one
 * bindable photos view model, whose setter a subclass must supply. Every inflate overload resolves
 * to inflateInternal with R.layout.fragment_photos, and bind wraps a view tree already inflated
 * from that layout. getChildPhotosViewModel returns the field as the subclass setter last wrote
 * it, and it is null before that.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.home.ChildPhotosViewModel;
import com.welvetra.recall.android.view.NestedRecyclerView;

public abstract class FragmentPhotosBinding extends ViewDataBinding {
  @NonNull
  public final NestedRecyclerView rvPhotos;

  @Bindable
  public ChildPhotosViewModel childPhotosViewModel;

  /**
   * Receives the recycler view located in the inflated layout; the other three arguments pass
   * straight to ViewDataBinding.
   */
  public FragmentPhotosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedRecyclerView rvPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPhotos = rvPhotos;
  }

  public abstract void setChildPhotosViewModel(@Nullable ChildPhotosViewModel childPhotosViewModel);

  @Nullable
  public ChildPhotosViewModel getChildPhotosViewModel() {
    return childPhotosViewModel;
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the chain reaches the four-argument form with a null root and
    // attachToRoot false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only takes layout parameters from
    // root when root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_photos, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_photos, null, false, component);
  }

  public static FragmentPhotosBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPhotosBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPhotosBinding)bind(component, view, R.layout.fragment_photos);
  }
}
