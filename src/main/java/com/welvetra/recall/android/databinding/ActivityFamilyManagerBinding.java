/*
 * Exposes the views of the family manager layout as typed final fields, along with a bindable
 * FamilyViewModel reference. A caller gets an instance in one of two ways: it inflates the layout
 * through one of the static inflate overloads, or it attaches to an already inflated view through
 * bind. Every overload ends in a ViewDataBinding call keyed on R.layout.activity_family_manager.
 * The view fields are fixed at construction, while the view model is assigned later through
 * setViewModel, which a subclass implements.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivityFamilyManagerBinding extends ViewDataBinding {
  @NonNull
  public final TextView createFamily;

  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Holds whatever setViewModel last stored; getViewModel reads it directly, so it stays null
   * until a view model is set.
   */
  @Bindable
  public FamilyViewModel mViewModel;

  /**
   * Receives views that a subclass has already located, and passes the binding component, the root
   * and the count of observed local fields up to ViewDataBinding.
   */
  public ActivityFamilyManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView createFamily, PullRefreshView pullRefreshView, RecyclerView recyclerView,
      TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createFamily = createFamily;
    this.pullRefreshView = pullRefreshView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and, through the two-argument overload, a null parent with
    // attachToRoot false, so the inflated root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyManagerBinding>inflateInternal(inflater, R.layout.activity_family_manager, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyManagerBinding>inflateInternal(inflater, R.layout.activity_family_manager, null, false, component);
  }

  public static ActivityFamilyManagerBinding bind(@NonNull View view) {
    // Attaches to an existing view hierarchy instead of inflating one; the result of
    // ViewDataBinding.bind is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyManagerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFamilyManagerBinding)ViewDataBinding.bind(component, view, R.layout.activity_family_manager);
  }
}
