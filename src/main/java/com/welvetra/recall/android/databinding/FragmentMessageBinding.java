/*
 * Gives typed access to the fragment_message layout. The constructor keeps five id-bearing views
 * in final fields, and two bindable slots carry a MessageFragment and a UserViewModel. Views come
 * either from inflating the layout through ViewDataBinding.inflateInternal or from wrapping an
 * existing view through ViewDataBinding.bind. The short overloads forward with DataBindingUtil's
 * default component. Both setters are abstract, so the subclass decides what storing a value sets
 * off.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.message.MessageFragment;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class FragmentMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout newMsgTipLayout;

  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * A bindable slot holding a fragment reference; writing the field directly skips the abstract
   * setter and whatever the subclass does there.
   */
  @Bindable
  public MessageFragment messageFragment;

  @Bindable
  public UserViewModel userViewModel;

  /**
   * Views are stored exactly as passed, so a subclass must cast its resolved views into this
   * parameter order.
   */
  public FragmentMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyLayout, LinearLayout newMsgTipLayout, PullRefreshView pullRefreshView,
      RecyclerView recyclerView, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.newMsgTipLayout = newMsgTipLayout;
    this.pullRefreshView = pullRefreshView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  /**
   * Abstract, so the concrete binding decides whether a new value is only stored or also triggers
   * a rebind.
   */
  public abstract void setMessageFragment(@Nullable MessageFragment messageFragment);

  @Nullable
  public MessageFragment getMessageFragment() {
    return messageFragment;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  @Nullable
  public UserViewModel getUserViewModel() {
    return userViewModel;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: with a null parent and attachToRoot false, the caller adds the root to a
    // container later if needed.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message, null, false, component);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, the inflated view is added to root; with false
    // it is only used to resolve layout params.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message, root, attachToRoot, component);
  }

  public static FragmentMessageBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind, so the view passed in should come from
    // fragment_message.
    return (FragmentMessageBinding)ViewDataBinding.bind(component, view, R.layout.fragment_message);
  }
}
