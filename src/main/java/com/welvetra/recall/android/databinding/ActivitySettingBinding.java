/*
 * Declares typed references to the views of the settings layout, a bindable LoginViewModel, and
 * static factories that inflate or attach it. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_setting, and the
 * result is cast to this type. A concrete subclass passes in the six views and implements
 * setLoginViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.login.LoginViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout aboutLayout;

  @NonNull
  public final RelativeLayout accountSafeLayout;

  @NonNull
  public final RelativeLayout feedbackLayout;

  @NonNull
  public final RelativeLayout recommendToFriendLayout;

  /**
   * Typed as plain View, so callers can only use View methods on it, such as visibility, without a
   * cast.
   */
  @NonNull
  public final View redDot;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written through the subclass's setLoginViewModel. It stays null until then, and
   * getLoginViewModel returns it as stored.
   */
  @Bindable
  public LoginViewModel loginViewModel;

  public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout aboutLayout, RelativeLayout accountSafeLayout, RelativeLayout feedbackLayout,
      RelativeLayout recommendToFriendLayout, View redDot, TitleBar titleBar) {
    // _localFieldCount sets how many observable fields the base class tracks. The shown subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutLayout = aboutLayout;
    this.accountSafeLayout = accountSafeLayout;
    this.feedbackLayout = feedbackLayout;
    this.recommendToFriendLayout = recommendToFriendLayout;
    this.redDot = redDot;
    this.titleBar = titleBar;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return loginViewModel;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Adds DataBindingUtil's default component and inflates with no parent, leaving the root
    // detached and without parent layout params.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A parent passed here gives the root its layout params. Only attachToRoot true also adds the
    // root to the parent.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds as long as inflateInternal returns the binding class registered for
    // R.layout.activity_setting.
    return (ActivitySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    // view should be the root of an inflated activity_setting tree, since the binding class is
    // chosen by that layout id.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySettingBinding)ViewDataBinding.bind(component, view, R.layout.activity_setting);
  }
}
