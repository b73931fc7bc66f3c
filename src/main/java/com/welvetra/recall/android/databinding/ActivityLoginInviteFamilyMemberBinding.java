/*
 * Gives typed access to the views of the activity_login_invite_family_member layout and holds a
 * FamilyViewModel variable. Callers get an instance from one of the static inflate or bind
 * methods. Each of those methods ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with this layout's resource id, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The five view fields are final and set once in the
 * constructor. Only viewModel can change later, and a subclass writes it through the abstract
 * setViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;

public abstract class ActivityLoginInviteFamilyMemberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivInviteByPhoneNumber;

  @NonNull
  public final ImageView ivInviteByQrcode;

  @NonNull
  public final ImageView ivInviteByWx;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView tvScanQrcode;

  /**
   * Read by getViewModel. A subclass assigns it in setViewModel, so writing the field directly
   * skips whatever that setter does.
   */
  @Bindable
  public FamilyViewModel viewModel;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
   * The five views arrive already located in the inflated hierarchy and are stored in the
   * parameter order shown.
   */
  public ActivityLoginInviteFamilyMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivInviteByPhoneNumber, ImageView ivInviteByQrcode,
      ImageView ivInviteByWx, TextView submit, TextView tvScanQrcode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivInviteByPhoneNumber = ivInviteByPhoneNumber;
    this.ivInviteByQrcode = ivInviteByQrcode;
    this.ivInviteByWx = ivInviteByWx;
    this.submit = submit;
    this.tvScanQrcode = tvScanQrcode;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityLoginInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_invite_family_member, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_invite_family_member, null, false, component);
  }

  /**
   * view should be the root of an inflated activity_login_invite_family_member layout, because the
   * result is cast to this type.
   */
  public static ActivityLoginInviteFamilyMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginInviteFamilyMemberBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityLoginInviteFamilyMemberBinding)ViewDataBinding.bind(component, view, R.layout.activity_login_invite_family_member);
  }
}
