/*
 * Gives typed access to the two views of the activity_moment_interact layout, a TabLayout and a
 * BottomSheetViewPager, and declares no binding variables. Callers obtain an instance through the
 * static inflate and bind methods. Each of those methods reaches ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with this layout's id, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.BottomSheetViewPager;

public abstract class ActivityMomentInteractBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final BottomSheetViewPager viewPager;

  /**
   * Both views are final and assigned once, so a caller can hold on to them for the binding's
   * lifetime.
   */
  public ActivityMomentInteractBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabs, BottomSheetViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityMomentInteractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a parent with attachToRoot false lets the root take layout params from that parent
   * without being added to it.
   */
  @NonNull
  public static ActivityMomentInteractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentInteractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_moment_interact, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMomentInteractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_moment_interact, null, false, component);
  }

  /**
   * view should be the root of an inflated activity_moment_interact layout, because the result is
   * cast to this type.
   */
  public static ActivityMomentInteractBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMomentInteractBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMomentInteractBinding)ViewDataBinding.bind(component, view, R.layout.activity_moment_interact);
  }
}
