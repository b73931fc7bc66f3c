/*
 * Gives typed access to the fragment_liker layout and its one RecyclerView. The inflate overloads
 * create the layout through ViewDataBinding.inflateInternal, and the bind overloads attach to an
 * existing view through ViewDataBinding.bind. Each form without a component passes
 * DataBindingUtil's default to the explicit form. No bindable variables are declared.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class FragmentLikerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvLiker;

  /**
   * Stores the view a subclass has already resolved from the layout; _localFieldCount goes to
   * ViewDataBinding for its observed-field table.
   */
  public FragmentLikerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvLiker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLiker = rvLiker;
  }

  @NonNull
  public static FragmentLikerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLikerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached tree whose root layout params are not
    // resolved against a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_liker, null, false, component);
  }

  @NonNull
  public static FragmentLikerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLikerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_liker, root, attachToRoot, component);
  }

  public static FragmentLikerBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLikerBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from fragment_liker, since the result of ViewDataBinding.bind is
    // cast to this type.
    return (FragmentLikerBinding)ViewDataBinding.bind(component, view, R.layout.fragment_liker);
  }
}
