/*
 * Declares the view fields and factory methods of the binding for the
 * activity_first_enter_create_family layout; a subclass supplies setViewModel and fills the fields
 * from the inflated views. Each inflate and bind overload funnels into
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_first_enter_create_family. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The cast on each result relies on the base class building
 * the binding class registered for that layout.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityFirstEnterCreateFamilyBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout content1;

  @NonNull
  public final RelativeLayout content2;

  @NonNull
  public final TextView createFamily;

  @NonNull
  public final ImageView familyImage1;

  @NonNull
  public final ImageView familyImage2;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final TextView invite;

  @NonNull
  public final TextView publish;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  @NonNull
  public final TitleBar titleBar;

  @Bindable
  public FamilyViewModel viewModel;

  /**
   * _localFieldCount is the number of observables the subclass watches; ViewDataBinding sizes its
   * observer array from it.
   */
  public ActivityFirstEnterCreateFamilyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout content1, RelativeLayout content2,
      TextView createFamily, ImageView familyImage1, ImageView familyImage2, TextView familyName,
      TextView invite, TextView publish, TextView tip1, TextView tip2, TextView tip3,
      TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content1 = content1;
    this.content2 = content2;
    this.createFamily = createFamily;
    this.familyImage1 = familyImage1;
    this.familyImage2 = familyImage2;
    this.familyName = familyName;
    this.invite = invite;
    this.publish = publish;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return viewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the inflated view is not added
   * to it, following the usual LayoutInflater rule.
   */
  @NonNull
  public static ActivityFirstEnterCreateFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFirstEnterCreateFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFirstEnterCreateFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityFirstEnterCreateFamilyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_first_enter_create_family, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActivityFirstEnterCreateFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityFirstEnterCreateFamilyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_first_enter_create_family, root, attachToRoot, bindingComponent);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityFirstEnterCreateFamilyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFirstEnterCreateFamilyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityFirstEnterCreateFamilyBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_first_enter_create_family);
  }
}
