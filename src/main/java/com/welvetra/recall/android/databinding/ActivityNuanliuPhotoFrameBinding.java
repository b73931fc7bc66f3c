/*
 * Abstract binding for the activity_nuanliu_photo_frame layout, with final references to five of
 * its views and static factories to create it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and the default binding component is used
 * when none is given. bind wraps a view tree that was already inflated. The object returned is the
 * generated subclass, cast to this type, and its constructor fills the view fields once.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityNuanliuPhotoFrameBinding extends ViewDataBinding {
  @NonNull
  public final TextView describe;

  @NonNull
  public final ImageView nuanliuFrameDemo;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView toDownload;

  public ActivityNuanliuPhotoFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView describe, ImageView nuanliuFrameDemo, ImageView qrCode, TitleBar titleBar,
      TextView toDownload) {
    // The base class sizes its table of observed fields from the local field count that the
    // subclass passes.
    super(_bindingComponent, _root, _localFieldCount);
    this.describe = describe;
    this.nuanliuFrameDemo = nuanliuFrameDemo;
    this.qrCode = qrCode;
    this.titleBar = titleBar;
    this.toDownload = toDownload;
  }

  @NonNull
  public static ActivityNuanliuPhotoFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNuanliuPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNuanliuPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters; if it is true, the inflated
    // tree is added to root.
    return (ActivityNuanliuPhotoFrameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_nuanliu_photo_frame, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityNuanliuPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false.
    return (ActivityNuanliuPhotoFrameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_nuanliu_photo_frame, null, false, component);
  }

  public static ActivityNuanliuPhotoFrameBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNuanliuPhotoFrameBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library build the matching generated binding for the given view.
    return (ActivityNuanliuPhotoFrameBinding)ViewDataBinding.bind(component, view, R.layout.activity_nuanliu_photo_frame);
  }
}
