package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

/**
 * Binding for R.layout.activity_desk_photo_frame: the widget preview, the display-scope row, the
 * "show my diary" switch and the add button. The layout declares no variables.
 */
public abstract class ActivityDeskPhotoFrameBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters are in name order. A subclass must pass its bindings entries
   * in this order.
   */
  @NonNull
  public final CheckBox cbShowMyDiary;

  @NonNull
  public final ImageView ivWidget;

  @NonNull
  public final RelativeLayout scopeLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView toAdd;

  @NonNull
  public final TextView tvDisplayScope;

  /**
   * The view arguments come in this order from the subclass's bindings array.
   */
  public ActivityDeskPhotoFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbShowMyDiary, ImageView ivWidget, RelativeLayout scopeLayout, TitleBar titleBar,
      TextView toAdd, TextView tvDisplayScope) {
    // The layout declares no variables, so this class has no setter or getter for a view model.
    super(_bindingComponent, _root, _localFieldCount);
    // cbShowMyDiary, ivWidget, scopeLayout, titleBar, toAdd and tvDisplayScope keep the parameter
    // order. Reordering them swaps views of the same type without any cast error.
    this.cbShowMyDiary = cbShowMyDiary;
    this.ivWidget = ivWidget;
    this.scopeLayout = scopeLayout;
    this.titleBar = titleBar;
    this.toAdd = toAdd;
    this.tvDisplayScope = tvDisplayScope;
  }

  @NonNull
  public static ActivityDeskPhotoFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component. The two-argument form below is deprecated.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeskPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeskPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_desk_photo_frame. The layout decides which concrete binding comes
    // back.
    return ViewDataBinding.<ActivityDeskPhotoFrameBinding>inflateInternal(inflater, R.layout.activity_desk_photo_frame, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDeskPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeskPhotoFrameBinding>inflateInternal(inflater, R.layout.activity_desk_photo_frame, null, false, component);
  }

  public static ActivityDeskPhotoFrameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeskPhotoFrameBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of activity_desk_photo_frame.
    return (ActivityDeskPhotoFrameBinding)ViewDataBinding.bind(component, view, R.layout.activity_desk_photo_frame);
  }
}
