/*
 * Gives typed access to the five id-bearing views of the activity_moment_detail_menu layout: the
 * menu container, the cancel, delete and report text views, and a plain View for the report line.
 * It declares no binding variables, so callers only read the view fields. Each static factory
 * resolves to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class ActivityMomentDetailMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvReport;

  /**
   * Typed as View rather than TextView, so only View methods are available without a cast.
   */
  @NonNull
  public final View tvReportLine;

  /**
   * The fields are final and set once here, from views the subclass has already located.
   */
  public ActivityMomentDetailMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llMenu, TextView tvCancel, TextView tvDelete,
      TextView tvReport, View tvReportLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llMenu = llMenu;
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
    this.tvReport = tvReport;
    this.tvReportLine = tvReportLine;
  }

  @NonNull
  public static ActivityMomentDetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMomentDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_moment_detail_menu, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMomentDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_moment_detail_menu, null, false, component);
  }

  public static ActivityMomentDetailMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMomentDetailMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so view should be the root of an inflated
    // activity_moment_detail_menu layout.
    return (ActivityMomentDetailMenuBinding)ViewDataBinding.bind(component, view, R.layout.activity_moment_detail_menu);
  }
}
