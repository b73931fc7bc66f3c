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
import com.welvetra.recall.android.alert.AlertViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.datepick.DatePicker;

public abstract class ActivitySelectTimeTodoBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertTime;

  @NonNull
  public final RelativeLayout alertTimeLayout;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final TextView deadline;

  @NonNull
  public final RelativeLayout deadlineLayout;

  @NonNull
  public final TextView repeat;

  @NonNull
  public final RelativeLayout repeatLayout;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written by the subclass's setAlertViewModel. It is null until then, and getAlertViewModel
   * returns it as is.
   */
  @Bindable
  public AlertViewModel alertViewModel;

  /**
   * Subclasses pass views already cast from their mapped array. Because the fields are final, the
   * same view objects stay for the binding's whole life.
   */
  public ActivitySelectTimeTodoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertTime, RelativeLayout alertTimeLayout, DatePicker datePicker, TextView deadline,
      RelativeLayout deadlineLayout, TextView repeat, RelativeLayout repeatLayout, TextView tip1,
      TextView tip2, TextView tip3, TitleBar titleBar) {
    // _localFieldCount tells the base class how many observable fields of the layout it must
    // track. The shown subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.alertTime = alertTime;
    this.alertTimeLayout = alertTimeLayout;
    this.datePicker = datePicker;
    this.deadline = deadline;
    this.deadlineLayout = deadlineLayout;
    this.repeat = repeat;
    this.repeatLayout = repeatLayout;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.titleBar = titleBar;
  }

  public abstract void setAlertViewModel(@Nullable AlertViewModel alertViewModel);

  @Nullable
  public AlertViewModel getAlertViewModel() {
    return alertViewModel;
  }

  @NonNull
  public static ActivitySelectTimeTodoBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies DataBindingUtil's default component, then goes through the overload with no parent
    // and attachToRoot false. The new root is therefore detached, and no parent layout params
    // apply to it.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectTimeTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the parent only supplies layout params for the root.
    // With true, the root is also added to the parent.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectTimeTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding class registered for this layout
    // id.
    return (ActivitySelectTimeTodoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_time_todo, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySelectTimeTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySelectTimeTodoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_time_todo, null, false, component);
  }

  public static ActivitySelectTimeTodoBinding bind(@NonNull View view) {
    // view is expected to be the root of an inflated activity_select_time_todo tree, since the
    // binding is looked up by that layout id.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectTimeTodoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySelectTimeTodoBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_time_todo);
  }
}
