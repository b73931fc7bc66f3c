/*
 * Holds the five id-bearing views of the activity_add_asset layout together with a click listener
 * field. Static inflate and bind overloads delegate to ViewDataBinding with
 * R.layout.activity_add_asset, and the concrete subclass fills the final view fields once, in its
 * constructor. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated Object-typed variants.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivityAddAssetBinding extends ViewDataBinding {
  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final RecyclerView rvAssemblies;

  @NonNull
  public final TextView tvCancel;

  /**
   * tvCreate is an ImageView despite its prefix, so TextView methods do not apply to it.
   */
  @NonNull
  public final ImageView tvCreate;

  @NonNull
  public final TextView tvOk;

  /**
   * Stores the views the subclass has located; ActivityAddAssetBindingImpl passes 0 observed
   * fields.
   */
  public ActivityAddAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PullRefreshView pullRefreshView, RecyclerView rvAssemblies, TextView tvCancel,
      ImageView tvCreate, TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefreshView = pullRefreshView;
    this.rvAssemblies = rvAssemblies;
    this.tvCancel = tvCancel;
    this.tvCreate = tvCreate;
    this.tvOk = tvOk;
  }

  /**
   * The screen wires its clicks by view id itself; no expression of this layout reads the listener.
   */
  @Nullable
  public View.OnClickListener clickListener;

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    // Only stores the listener; it marks nothing dirty and sets it on no view.
    this.clickListener = clickListener;
  }

  @NonNull
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and its XML layout parameters are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddAssetBinding>inflateInternal(inflater, R.layout.activity_add_asset, null, false, component);
  }

  @NonNull
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the root's layout parameters be built for that container;
    // attachToParent true also adds the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAddAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddAssetBinding>inflateInternal(inflater, R.layout.activity_add_asset, parent, attachToParent, component);
  }

  public static ActivityAddAssetBinding bind(@NonNull View view) {
    // Wraps an existing view tree from activity_add_asset rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAddAssetBinding bind(@NonNull View view, @Nullable Object component) {
    // Because the library chooses the binding class by layout id, the cast succeeds for views of
    // this layout.
    return (ActivityAddAssetBinding)ViewDataBinding.bind(component, view, R.layout.activity_add_asset);
  }
}
