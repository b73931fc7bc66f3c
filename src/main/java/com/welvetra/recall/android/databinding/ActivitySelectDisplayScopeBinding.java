/*
 * Abstract binding for the activity_select_display_scope layout, holding a RecyclerView and two
 * TextViews that the constructor sets once. All of its static inflate overloads call
 * ViewDataBinding.inflateInternal with that layout id, using the default binding component when
 * none is given. bind wraps a view that was already inflated from the layout. It declares no
 * bindable variables, so it only gives typed access to the views.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class ActivitySelectDisplayScopeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView displayScopeList;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView saveText;

  /**
   * The parameter names differ from the fields: rvDisplayScope fills displayScopeList, tvCancel
   * fills cancelText and tvSave fills saveText. A subclass must pass the views in that order.
   */
  public ActivitySelectDisplayScopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvDisplayScope, TextView tvCancel, TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayScopeList = rvDisplayScope;
    this.cancelText = tvCancel;
    this.saveText = tvSave;
  }

  @NonNull
  public static ActivitySelectDisplayScopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with no parent, so the result is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectDisplayScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectDisplayScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return (ActivitySelectDisplayScopeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_display_scope, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySelectDisplayScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false.
    return (ActivitySelectDisplayScopeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_display_scope, null, false, component);
  }

  public static ActivitySelectDisplayScopeBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectDisplayScopeBinding bind(@NonNull View view, @Nullable Object component) {
    // The library creates the binding for view from this layout id.
    return (ActivitySelectDisplayScopeBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_display_scope);
  }
}
