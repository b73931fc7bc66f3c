/*
 * Typed binding for the fragment_seen layout, with one RecyclerView and no bindable variables. All
 * inflate overloads reach inflateInternal with R.layout.fragment_seen, and bind wraps a view tree
 * already inflated from that layout. The shorter overloads supply the default component
 * themselves.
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

public abstract class FragmentSeenBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSeen;

  /**
   * Keeps the recycler view that the subclass located in the layout; the remaining arguments go
   * unchanged to ViewDataBinding.
   */
  public FragmentSeenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvSeen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSeen = rvSeen;
  }

  @NonNull
  public static FragmentSeenBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload, which inflates with a null parent and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSeenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSeenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; with false, a non-null root only supplies
    // layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_seen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSeenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_seen, null, false, component);
  }

  public static FragmentSeenBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSeenBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSeenBinding)bind(component, view, R.layout.fragment_seen);
  }
}
