/*
 * Typed handle onto the family-info layout, exposing fifteen views as final fields and one
 * bindable family view model. Instances come from inflate, which builds
 * R.layout.activity_family_info through ViewDataBinding, or from bind, which wraps an already
 * inflated root. The non-deprecated overloads fill in DataBindingUtil's default component and
 * forward to the deprecated ones. A subclass stores the view model through the abstract setter,
 * and getFamilyViewModel reads the shared field that setter writes.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public abstract class ActivityFamilyInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView dissolveFamily;

  @NonNull
  public final TextView exitFamily;

  @NonNull
  public final ImageView familyAvatar;

  @NonNull
  public final ImageView familyAvatarArrow;

  @NonNull
  public final RelativeLayout familyAvatarLayout;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final ImageView familyNameArrow;

  @NonNull
  public final RelativeLayout familyNameLayout;

  @NonNull
  public final LinearLayout goAllMembersLayout;

  @NonNull
  public final TextView invitePrivilege;

  @NonNull
  public final RelativeLayout invitePrivilegeLayout;

  @NonNull
  public final TextView nickNameInFamily;

  /**
   * Only the view reference is held here. No adapter or layout manager is set in this class, so
   * the caller must supply both before any items can show.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CheckBox setDefaultFamilyCheckbox;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Null until setFamilyViewModel, or setVariable with the family id, assigns it.
   */
  @Bindable
  public FamilyViewModel mFamilyViewModel;

  /**
   * Arguments are assigned to same-named fields in alphabetical field order. Several neighbours
   * share a type, such as TextView or ImageView, so a misordered caller compiles yet wires the
   * wrong views.
   */
  public ActivityFamilyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dissolveFamily, TextView exitFamily, ImageView familyAvatar,
      ImageView familyAvatarArrow, RelativeLayout familyAvatarLayout, TextView familyName,
      ImageView familyNameArrow, RelativeLayout familyNameLayout, LinearLayout goAllMembersLayout,
      TextView invitePrivilege, RelativeLayout invitePrivilegeLayout, TextView nickNameInFamily,
      RecyclerView recyclerView, CheckBox setDefaultFamilyCheckbox, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dissolveFamily = dissolveFamily;
    this.exitFamily = exitFamily;
    this.familyAvatar = familyAvatar;
    this.familyAvatarArrow = familyAvatarArrow;
    this.familyAvatarLayout = familyAvatarLayout;
    this.familyName = familyName;
    this.familyNameArrow = familyNameArrow;
    this.familyNameLayout = familyNameLayout;
    this.goAllMembersLayout = goAllMembersLayout;
    this.invitePrivilege = invitePrivilege;
    this.invitePrivilegeLayout = invitePrivilegeLayout;
    this.nickNameInFamily = nickNameInFamily;
    this.recyclerView = recyclerView;
    this.setDefaultFamilyCheckbox = setDefaultFamilyCheckbox;
    this.titleBar = titleBar;
  }

  /**
   * Subclasses must assign mFamilyViewModel here for getFamilyViewModel to return it.
   */
  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return mFamilyViewModel;
  }

  @NonNull
  public static ActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Attaches only when root is non-null and attachToRoot is true, following
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyInfoBinding>inflateInternal(inflater, R.layout.activity_family_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned tree is detached and the caller must place it.
    return ViewDataBinding.<ActivityFamilyInfoBinding>inflateInternal(inflater, R.layout.activity_family_info, null, false, component);
  }

  public static ActivityFamilyInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands the layout id to ViewDataBinding.bind so the binding built for the view matches
    // activity_family_info, then casts it to this type.
    return (ActivityFamilyInfoBinding)ViewDataBinding.bind(component, view, R.layout.activity_family_info);
  }
}
