/*
 * Declares the binding for activity_invite_member_from_phone_num: final references to an EditText,
 * a submit TextView and a TitleBar, a bindable FamilyViewModel, and static factories. Each inflate
 * or bind overload reaches ViewDataBinding.inflateInternal or ViewDataBinding.bind with that
 * layout id. The shorter overloads fill in DataBindingUtil.getDefaultComponent(). A subclass
 * supplies setViewModel and the views.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityInviteMemberFromPhoneNumBinding extends ViewDataBinding {
  /**
   * editText and submit are plain references here; nothing in this class ties them to the view
   * model.
   */
  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written only by the subclass's setViewModel and returned by getViewModel.
   */
  @Bindable
  public FamilyViewModel viewModel;

  public ActivityInviteMemberFromPhoneNumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editText, TextView submit, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.submit = submit;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityInviteMemberFromPhoneNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only takes root's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInviteMemberFromPhoneNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInviteMemberFromPhoneNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the root's layout params are not built from a container.
    return (ActivityInviteMemberFromPhoneNumBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_invite_member_from_phone_num, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActivityInviteMemberFromPhoneNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityInviteMemberFromPhoneNumBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_invite_member_from_phone_num, root, attachToRoot, bindingComponent);
  }

  /**
   * Attaches a binding to an existing view of this layout.
   */
  public static ActivityInviteMemberFromPhoneNumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInviteMemberFromPhoneNumBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityInviteMemberFromPhoneNumBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_invite_member_from_phone_num);
  }
}
