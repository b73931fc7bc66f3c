package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivitySelectTodoAlertTimeBinding extends ViewDataBinding {
  @NonNull
  public final TextView alert;

  @NonNull
  public final RelativeLayout alertLayout;

  @NonNull
  public final TextView repeat;

  @NonNull
  public final RelativeLayout repeatLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Set only through the subclass's setFamilyViewModel. It is null until then, and
   * getFamilyViewModel returns it unchanged.
   */
  @Bindable
  public FamilyViewModel familyViewModel;

  /**
   * Views arrive already cast by the subclass. The final fields keep them fixed for the binding's
   * lifetime.
   */
  public ActivitySelectTodoAlertTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alert, RelativeLayout alertLayout, TextView repeat,
      RelativeLayout repeatLayout, TextView time, TextView tip1, TextView tip2, TextView tip3,
      TitleBar titleBar) {
    // _localFieldCount is the number of observable fields the base class must watch. The shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.alert = alert;
    this.alertLayout = alertLayout;
    this.repeat = repeat;
    this.repeatLayout = repeatLayout;
    this.time = time;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.titleBar = titleBar;
  }

  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return familyViewModel;
  }

  @NonNull
  public static ActivitySelectTodoAlertTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component and no parent, so the returned root is detached and
    // ignores any parent layout params.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectTodoAlertTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass the eventual parent here so the root gets that parent's layout params. attachToRoot
    // true also adds the root to it.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectTodoAlertTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast depends on inflateInternal creating the binding class registered for this layout
    // id.
    return (ActivitySelectTodoAlertTimeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_todo_alert_time, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySelectTodoAlertTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySelectTodoAlertTimeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_todo_alert_time, null, false, component);
  }

  public static ActivitySelectTodoAlertTimeBinding bind(@NonNull View view) {
    // view should be the root of an inflated activity_select_todo_alert_time tree, because the
    // binding is found by that layout id.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectTodoAlertTimeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySelectTodoAlertTimeBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_todo_alert_time);
  }
}
