/*
 * Holds typed references to the three id-bearing views of the activity_add_moment_desc layout,
 * plus a click listener field. Static inflate and bind overloads delegate to ViewDataBinding with
 * R.layout.activity_add_moment_desc. The concrete subclass fills the final view fields once, in
 * its constructor. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated Object-typed ones.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.CustomEditText;

public abstract class ActivityAddMomentDescBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText etDesc;

  @NonNull
  public final ImageView ivEditDescZoomout;

  @NonNull
  public final TextView tvDone;

  /**
   * Keeps the views the subclass has located; ActivityAddMomentDescBindingImpl passes 0 for
   * _localFieldCount.
   */
  public ActivityAddMomentDescBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText etDesc, ImageView ivEditDescZoomout, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etDesc = etDesc;
    this.ivEditDescZoomout = ivEditDescZoomout;
    this.tvDone = tvDone;
  }

  /**
   * The screen wires its clicks by view id itself; no expression of this layout reads the listener.
   */
  @Nullable
  public View.OnClickListener clickListener;

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    // Only stores the listener; nothing is marked dirty and no view receives it.
    this.clickListener = clickListener;
  }

  @NonNull
  public static ActivityAddMomentDescBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and its XML layout parameters are not
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAddMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAddMomentDescBinding>inflateInternal(inflater, R.layout.activity_add_moment_desc, null, false, component);
  }

  @NonNull
  public static ActivityAddMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the root's layout parameters are resolved for it; attachToParent true also
    // adds the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAddMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddMomentDescBinding>inflateInternal(inflater, R.layout.activity_add_moment_desc, parent, attachToParent, component);
  }

  public static ActivityAddMomentDescBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_add_moment_desc.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAddMomentDescBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, so the cast holds for views of this
    // layout.
    return (ActivityAddMomentDescBinding)ViewDataBinding.bind(component, view, R.layout.activity_add_moment_desc);
  }
}
