/*
 * Typed binding for the fragment_recent layout, exposing its one RecyclerView and no bindable
 * variables. The inflate overloads all reach inflateInternal with R.layout.fragment_recent, and
 * bind wraps a view tree already inflated from it. Each shorter overload fills in the default
 * component.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class FragmentRecentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDates;

  /**
   * Stores the recycler view located in the layout; the field is final, so this binding keeps that
   * reference for its whole life.
   */
  public FragmentRecentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDates) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDates = rvDates;
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload, which inflates with a null parent and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only borrows layout parameters from
    // a non-null root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_recent, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_recent, null, false, component);
  }

  public static FragmentRecentBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecentBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRecentBinding)bind(component, view, R.layout.fragment_recent);
  }
}
