package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

/**
 * Binding for R.layout.activity_delete_family_members: the member list, the submit button and the
 * title bar, plus the family view model variable.
 */
public abstract class ActivityDeleteFamilyMembersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written only through setFamilyViewModel in the subclass, which stores the value and nothing
   * more.
   */
  @Bindable
  public FamilyViewModel mFamilyViewModel;

  /**
   * The view arguments come in this order from the subclass's bindings array.
   */
  public ActivityDeleteFamilyMembersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TextView submit, TitleBar titleBar) {
    // The subclass passes 0, as its layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Parameters follow field-name order: recyclerView, submit, titleBar. Their slots in the
    // bindings array are 2, 3 and 1.
    this.recyclerView = recyclerView;
    this.submit = submit;
    this.titleBar = titleBar;
  }

  /**
   * Also reached through setVariable with variable id 4.
   */
  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return mFamilyViewModel;
  }

  @NonNull
  public static ActivityDeleteFamilyMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component. The two-argument form below is deprecated.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDeleteFamilyMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeleteFamilyMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_delete_family_members. The layout, not this class, decides which
    // concrete binding comes back.
    return ViewDataBinding.<ActivityDeleteFamilyMembersBinding>inflateInternal(inflater, R.layout.activity_delete_family_members, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDeleteFamilyMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeleteFamilyMembersBinding>inflateInternal(inflater, R.layout.activity_delete_family_members, null, false, component);
  }

  public static ActivityDeleteFamilyMembersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeleteFamilyMembersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of activity_delete_family_members.
    return (ActivityDeleteFamilyMembersBinding)ViewDataBinding.bind(component, view, R.layout.activity_delete_family_members);
  }
}
