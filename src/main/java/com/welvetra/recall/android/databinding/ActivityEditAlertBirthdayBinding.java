package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for R.layout.activity_edit_alert_birthday, shared by the create and edit birthday
 * screens; each final field is a view from that layout, set once in the constructor.
 */
public abstract class ActivityEditAlertBirthdayBinding extends ViewDataBinding {
  @NonNull
  public final TextView alert;

  @NonNull
  public final RelativeLayout alertLayout;

  @NonNull
  public final RelativeLayout bindFamilyMemberLayout;

  @NonNull
  public final TextView bindFamilyMemberTip;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView deleteAlert;

  @NonNull
  public final ImageView deleteFamilyMember;

  @NonNull
  public final TextView familyMember;

  @NonNull
  public final RelativeLayout familyMemberLayout;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView timeHint;

  @NonNull
  public final RelativeLayout timeLayout;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written by the subclass setter and returned by getAlertViewModel; it stays null until a model
   * is set.
   */
  @Bindable
  public AlertViewModel mAlertViewModel;

  /**
   * Written by setFamilyViewModel in the subclass; it stays null until a model is set.
   */
  @Bindable
  public FamilyViewModel mFamilyViewModel;

  /**
   * The view arguments come in this order from the subclass's bindings array.
   */
  public ActivityEditAlertBirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alert, RelativeLayout alertLayout, RelativeLayout bindFamilyMemberLayout,
      TextView bindFamilyMemberTip, TextView date, TextView deleteAlert,
      ImageView deleteFamilyMember, TextView familyMember, RelativeLayout familyMemberLayout,
      EditText name, TextView timeHint, RelativeLayout timeLayout, TitleBar titleBar) {
    // _localFieldCount is the number of observable fields the subclass tracks;
    // ActivityEditAlertBirthdayBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.alert = alert;
    this.alertLayout = alertLayout;
    this.bindFamilyMemberLayout = bindFamilyMemberLayout;
    this.bindFamilyMemberTip = bindFamilyMemberTip;
    this.date = date;
    this.deleteAlert = deleteAlert;
    this.deleteFamilyMember = deleteFamilyMember;
    this.familyMember = familyMember;
    this.familyMemberLayout = familyMemberLayout;
    this.name = name;
    this.timeHint = timeHint;
    this.timeLayout = timeLayout;
    this.titleBar = titleBar;
  }

  /**
   * Implemented in ActivityEditAlertBirthdayBindingImpl, which stores the value in
   * mAlertViewModel.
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

  @NonNull
  public static ActivityEditAlertBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default DataBindingComponent. The inflated root is not attached to any
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEditAlertBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root, and the binding still holds the
    // layout's own root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditAlertBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component overloads are deprecated, so callers should use the overloads above that pass
    // the default component.
    return ViewDataBinding.<ActivityEditAlertBirthdayBinding>inflateInternal(inflater, R.layout.activity_edit_alert_birthday, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEditAlertBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditAlertBirthdayBinding>inflateInternal(inflater, R.layout.activity_edit_alert_birthday, null, false, component);
  }

  /**
   * Binds a view that has already been inflated. The view must be the root of
   * activity_edit_alert_birthday, or the cast in the overload below fails.
   */
  public static ActivityEditAlertBirthdayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditAlertBirthdayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditAlertBirthdayBinding)ViewDataBinding.bind(component, view, R.layout.activity_edit_alert_birthday);
  }
}
