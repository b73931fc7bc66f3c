/*
 * Exposes the views of the feedback layout, along with a bindable FeedbackViewModel. These are two
 * text inputs, an image list, a scrolling content area, a drag icon, a bottom delete area with
 * icon and text, a submit control and the title bar. Instances come from the static inflate
 * overloads, which build R.layout.activity_feedback, or from bind, which wraps a view already
 * inflated; all of them end in ViewDataBinding helpers keyed on that layout. Views are assigned
 * once in the constructor, and the view model is assigned later through an abstract setViewModel.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.FeedbackViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomDeleteIcon;

  @NonNull
  public final LinearLayout bottomDeleteLayout;

  @NonNull
  public final TextView bottomDeleteText;

  @NonNull
  public final ScrollView contentLayout;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final EditText editText;

  @NonNull
  public final EditText editTextSecond;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Unlike the family screens, this binding carries a FeedbackViewModel; it is null until
   * setViewModel stores one.
   */
  @Bindable
  public FeedbackViewModel mViewModel;

  /**
   * Several parameters are renamed on assignment, bottomDeleteIv to bottomDeleteIcon,
   * bottomDeleteTv to bottomDeleteText and editText2 to editTextSecond, so a subclass must match
   * the positional order rather than the names.
   */
  public ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomDeleteIv, LinearLayout bottomDeleteLayout, TextView bottomDeleteTv,
      ScrollView contentLayout, ImageView dragIcon, EditText editText, EditText editText2,
      RecyclerView imagesRecyclerView, TextView submit, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDeleteIcon = bottomDeleteIv;
    this.bottomDeleteLayout = bottomDeleteLayout;
    this.bottomDeleteText = bottomDeleteTv;
    this.contentLayout = contentLayout;
    this.dragIcon = dragIcon;
    this.editText = editText;
    this.editTextSecond = editText2;
    this.imagesRecyclerView = imagesRecyclerView;
    this.submit = submit;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable FeedbackViewModel viewModel);

  @Nullable
  public FeedbackViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into the given parent with the default component; passing attachToRoot false
    // returns the root without adding it to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    // Binds an existing view with the default component rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFeedbackBinding)ViewDataBinding.bind(component, view, R.layout.activity_feedback);
  }
}
