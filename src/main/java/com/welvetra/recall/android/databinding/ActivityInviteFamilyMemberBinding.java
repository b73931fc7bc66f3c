/*
 * Declares the binding for activity_invite_family_member: final references to the ivInviteByQrcode
 * ImageView and the TitleBar, a bindable FamilyViewModel, and static inflate and bind overloads.
 * Every overload ends at ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_invite_family_member. The short forms supply
 * DataBindingUtil.getDefaultComponent(). A subclass implements setViewModel and locates the views.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityInviteFamilyMemberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivInviteByQrcode;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Read through getViewModel; only the subclass's setViewModel writes it.
   */
  @Bindable
  public FamilyViewModel viewModel;

  /**
   * The subclass passes in the views it located plus the number of fields it observes.
   */
  public ActivityInviteFamilyMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivInviteByQrcode, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivInviteByQrcode = ivInviteByQrcode;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // root is null and attachToRoot is false, so the inflated tree stays detached and gets no
    // parent layout params.
    return (ActivityInviteFamilyMemberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_invite_family_member, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActivityInviteFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityInviteFamilyMemberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_invite_family_member, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  public static ActivityInviteFamilyMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInviteFamilyMemberBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityInviteFamilyMemberBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_invite_family_member);
  }
}
