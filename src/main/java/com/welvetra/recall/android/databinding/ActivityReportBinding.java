/*
 * Abstract binding for the activity_report layout, holding ten final view references and a
 * bindable FeedbackViewModel. The generated subclass binds that model into the edit text and the
 * submit view. Callers pass the model in through setViewModel and read it back with getViewModel.
 * setViewModel is abstract here so the subclass can mark itself dirty and request a rebind. The
 * static inflate overloads all reach ViewDataBinding.inflateInternal with
 * R.layout.activity_report, using the default component when none is given, while bind wraps a
 * view that is already inflated.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.FeedbackViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityReportBinding extends ViewDataBinding {
  /**
   * Changed only through setViewModel. While it is null, a binding pass leaves the edit text empty
   * and the submit view disabled.
   */
  @Bindable
  public FeedbackViewModel mViewModel;

  @NonNull
  public final ImageView bottomDeleteIv;

  @NonNull
  public final LinearLayout bottomDeleteLayout;

  @NonNull
  public final TextView bottomDeleteTv;

  @NonNull
  public final ScrollView contentLayout;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RecyclerView typesRecyclerView;

  public ActivityReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomDeleteIv, LinearLayout bottomDeleteLayout, TextView bottomDeleteTv,
      ScrollView contentLayout, ImageView dragIcon, EditText editText, RecyclerView imagesRecyclerView,
      TextView submit, TitleBar titleBar, RecyclerView typesRecyclerView) {
    // The subclass passes a count of 1, for the one LiveData it observes.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDeleteIv = bottomDeleteIv;
    this.bottomDeleteLayout = bottomDeleteLayout;
    this.bottomDeleteTv = bottomDeleteTv;
    this.contentLayout = contentLayout;
    this.dragIcon = dragIcon;
    this.editText = editText;
    this.imagesRecyclerView = imagesRecyclerView;
    this.submit = submit;
    this.titleBar = titleBar;
    this.typesRecyclerView = typesRecyclerView;
  }

  @Nullable
  public FeedbackViewModel getViewModel() {
    // Returns whatever setViewModel last stored, which may be null.
    return mViewModel;
  }

  /**
   * The implementation stores the model, sets a dirty bit and requests a rebind, so the views
   * update in a later binding pass and not inside this call.
   */
  public abstract void setViewModel(@Nullable FeedbackViewModel viewModel);

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters for the inflated tree.
    return (ActivityReportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_report, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false.
    return (ActivityReportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_report, null, false, component);
  }

  public static ActivityReportBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_report, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library create the matching generated binding for view.
    return (ActivityReportBinding)ViewDataBinding.bind(component, view, R.layout.activity_report);
  }
}
