/*
 * Gives typed access to the three text views of the activity_no_family layout and holds a
 * FamilyViewModel variable. The views are final and set in the constructor. viewModel is read
 * through getViewModel and written by a subclass through the abstract setViewModel. Every static
 * inflate and bind method ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * this layout's id, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;

public abstract class ActivityNoFamilyBinding extends ViewDataBinding {
  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView tvScanQrcode;

  @NonNull
  public final TextView tvTypeInfo;

  /**
   * Stays null until setViewModel stores a value, either directly or through setVariable in the
   * subclass.
   */
  @Bindable
  public FamilyViewModel viewModel;

  /**
   * _localFieldCount goes to ViewDataBinding to size its table of observed fields. The three views
   * are stored as given.
   */
  public ActivityNoFamilyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView submit, TextView tvScanQrcode, TextView tvTypeInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submit = submit;
    this.tvScanQrcode = tvScanQrcode;
    this.tvTypeInfo = tvTypeInfo;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityNoFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNoFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_no_family, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityNoFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_no_family, null, false, component);
  }

  public static ActivityNoFamilyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNoFamilyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNoFamilyBinding)ViewDataBinding.bind(component, view, R.layout.activity_no_family);
  }
}
