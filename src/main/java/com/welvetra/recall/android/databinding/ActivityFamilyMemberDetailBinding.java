/*
 * Gives typed access to the avatar image, nickname text and title bar of the family member detail
 * layout, plus a bindable FamilyViewModel slot. The static inflate overloads create the hierarchy
 * from R.layout.activity_family_member_detail, while bind wraps a view that was inflated
 * elsewhere. The overloads that take no explicit component pass DataBindingUtil's default
 * component down. A subclass supplies setViewModel and the constructor that receives the located
 * views.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityFamilyMemberDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Null until setViewModel stores a value; getViewModel returns it unchanged.
   */
  @Bindable
  public FamilyViewModel mViewModel;

  /**
   * Each view argument is stored once into a final field, so the fields cannot be repointed after
   * construction.
   */
  public ActivityFamilyMemberDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView avatar, TextView nickName, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.nickName = nickName;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged; with attachToRoot true the inflated layout
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyMemberDetailBinding>inflateInternal(inflater, R.layout.activity_family_member_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyMemberDetailBinding>inflateInternal(inflater, R.layout.activity_family_member_detail, null, false, component);
  }

  public static ActivityFamilyMemberDetailBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component; no inflation takes place.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyMemberDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityFamilyMemberDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_family_member_detail);
  }
}
