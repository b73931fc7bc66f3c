package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertViewModel;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

/**
 * Abstract so that a subclass supplies the view-model setters. The view fields are fixed at
 * construction and never reassigned.
 */
public abstract class ActivityEditAlertTodoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final CheckBox completeCheckbox;

  @NonNull
  public final ImageView defaultFamily;

  @NonNull
  public final TextView deleteAlert;

  @NonNull
  public final ImageView deleteFamily;

  @NonNull
  public final ImageView deleteTime;

  @NonNull
  public final TextView familyHint;

  @NonNull
  public final RelativeLayout familyLayout;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView locationHint;

  @NonNull
  public final RelativeLayout locationLayout;

  @NonNull
  public final EditText remark;

  @NonNull
  public final RelativeLayout remarkLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeHint;

  @NonNull
  public final RelativeLayout timeLayout;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  @NonNull
  public final TextView tip4;

  @NonNull
  public final TextView tip5;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText todoName;

  @NonNull
  public final TextView todoNameTip;

  @Bindable
  public AlertViewModel mAlertViewModel;

  @Bindable
  public FamilyViewModel mFamilyViewModel;

  /**
   * Each view argument is stored in its same-named final field. The arguments follow alphabetical
   * field order, not the order of views in the layout, so a subclass must match positions exactly.
   * Neighbours such as tip2 and tip3 share a type, so a swap still compiles and wires the wrong
   * views.
   */
  public ActivityEditAlertTodoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alertIcon, CheckBox completeCheckbox, ImageView defaultFamily,
      TextView deleteAlert, ImageView deleteFamily, ImageView deleteTime, TextView familyHint,
      RelativeLayout familyLayout, TextView familyName, TextView location, TextView locationHint,
      RelativeLayout locationLayout, EditText remark, RelativeLayout remarkLayout, TextView time,
      TextView timeHint, RelativeLayout timeLayout, TextView tip2, TextView tip3, TextView tip4,
      TextView tip5, TitleBar titleBar, EditText todoName, TextView todoNameTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertIcon = alertIcon;
    this.completeCheckbox = completeCheckbox;
    this.defaultFamily = defaultFamily;
    this.deleteAlert = deleteAlert;
    this.deleteFamily = deleteFamily;
    this.deleteTime = deleteTime;
    this.familyHint = familyHint;
    this.familyLayout = familyLayout;
    this.familyName = familyName;
    this.location = location;
    this.locationHint = locationHint;
    this.locationLayout = locationLayout;
    this.remark = remark;
    this.remarkLayout = remarkLayout;
    this.time = time;
    this.timeHint = timeHint;
    this.timeLayout = timeLayout;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.tip4 = tip4;
    this.tip5 = tip5;
    this.titleBar = titleBar;
    this.todoName = todoName;
    this.todoNameTip = todoNameTip;
  }

  /**
   * Implementations decide what storing the model involves; the base class only exposes the field
   * through getAlertViewModel.
   */
  public abstract void setAlertViewModel(@Nullable AlertViewModel alertViewModel);

  @Nullable
  public AlertViewModel getAlertViewModel() {
    return mAlertViewModel;
  }

  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return mFamilyViewModel;
  }

  /**
   * Uses the default binding component and no parent, so the returned root is detached and the
   * caller must add it to a container or set it as content.
   */
  @NonNull
  public static ActivityEditAlertTodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The tree is attached only when root is non-null and attachToRoot is true, following
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityEditAlertTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditAlertTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Ties the call to R.layout.activity_edit_alert_todo, and the generic argument types the
    // result as this binding class.
    return ViewDataBinding.<ActivityEditAlertTodoBinding>inflateInternal(inflater, R.layout.activity_edit_alert_todo, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEditAlertTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditAlertTodoBinding>inflateInternal(inflater, R.layout.activity_edit_alert_todo, null, false, component);
  }

  public static ActivityEditAlertTodoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditAlertTodoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditAlertTodoBinding)ViewDataBinding.bind(component, view, R.layout.activity_edit_alert_todo);
  }
}
