/*
 * Declares the typed binding for the fragment_my layout. It holds six views found in that layout
 * as final fields, plus three bindable variables: a user model, a family model and the fragment,
 * whose setters a subclass must supply. Every static inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_my, and bind wraps a view tree that was
 * already inflated from that layout. The getters return the fields as the subclass setters last
 * wrote them, so each is null until its setter runs.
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
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCRelativeLayout;
import com.welvetra.recall.android.MyFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.my.UserViewModel;

public abstract class FragmentMyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFamilyMember;

  @NonNull
  public final View nuanliuFrameRedDot;

  @NonNull
  public final RCRelativeLayout rcFamilyMember;

  @NonNull
  public final RecyclerView rvFamilyMember;

  @NonNull
  public final View settingRedDot;

  @NonNull
  public final TextView tvFamilyMember;

  /**
   * Written by setUserViewModel in the subclass; getUserViewModel returns this field directly,
   * with no copy and no default.
   */
  @Bindable
  public UserViewModel userViewModel;

  @Bindable
  public FamilyViewModel familyViewModel;

  /**
   * Click handling reads this field when a row is clicked, so whatever value it holds at that
   * moment decides which fragment receives the call.
   */
  @Bindable
  public MyFragment fragment;

  /**
   * Receives the views already located in the inflated layout and stores them once; the first
   * three arguments pass unchanged to ViewDataBinding.
   */
  public FragmentMyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFamilyMemeber, View nuanliuFrameRedDot, RCRelativeLayout rcFamilyMember,
      RecyclerView rvFamilyMember, View settingRedDot, TextView tvFamilyMemeber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFamilyMember = ivFamilyMemeber;
    this.nuanliuFrameRedDot = nuanliuFrameRedDot;
    this.rcFamilyMember = rcFamilyMember;
    this.rvFamilyMember = rvFamilyMember;
    this.settingRedDot = settingRedDot;
    this.tvFamilyMember = tvFamilyMemeber;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  public abstract void setFragment(@Nullable MyFragment fragment);

  @Nullable
  public UserViewModel getUserViewModel() {
    return userViewModel;
  }

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return familyViewModel;
  }

  @Nullable
  public MyFragment getFragment() {
    return fragment;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves the default component and uses the two-argument overload, which inflates with a
    // null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters and
    // the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding instance that inflateInternal builds for R.layout.fragment_my.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my, null, false, component);
  }

  public static FragmentMyBinding bind(@NonNull View view) {
    // Binds an existing view tree inflated from fragment_my, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyBinding)bind(component, view, R.layout.fragment_my);
  }
}
