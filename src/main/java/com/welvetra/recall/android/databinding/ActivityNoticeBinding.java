/*
 * Gives typed access to the views of the activity_notice layout, namely a PullRefreshView, a
 * RecyclerView and a TitleBar, and holds a UserViewModel variable. The view fields are final and
 * fixed by the constructor. userViewModel is read with getUserViewModel and written by a subclass
 * through the abstract setUserViewModel. Every static inflate and bind method ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id, and the overloads
 * without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivityNoticeBinding extends ViewDataBinding {
  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Null until a subclass's setUserViewModel stores a value. getUserViewModel returns the field
   * unchanged.
   */
  @Bindable
  public UserViewModel userViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding, which sizes its observed-field table from it.
   * The three views are assigned as given.
   */
  public ActivityNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PullRefreshView pullRefreshView, RecyclerView recyclerView, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefreshView = pullRefreshView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  @Nullable
  public UserViewModel getUserViewModel() {
    return userViewModel;
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root. With false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_notice, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_notice, null, false, component);
  }

  public static ActivityNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNoticeBinding)ViewDataBinding.bind(component, view, R.layout.activity_notice);
  }
}
