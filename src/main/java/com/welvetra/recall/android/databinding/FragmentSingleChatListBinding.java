/*
 * Abstract binding for the single chat list layout that exposes its close button, member list,
 * mask view and pager as final fields, each set once by the constructor. Every static inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_single_chat_list, and
 * each bind overload ends in ViewDataBinding.bind with the same layout ID. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). The casts in these factories hold
 * only when the binding created for this layout ID is a subclass such as
 * FragmentSingleChatListBindingImpl.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class FragmentSingleChatListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView memberList;

  @NonNull
  public final View maskView;

  @NonNull
  public final ViewPager pager;

  /**
   * The view arguments arrive already found by the subclass; _localFieldCount goes straight to
   * ViewDataBinding, and the Impl passes 0 because it observes no fields.
   */
  public FragmentSingleChatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, RecyclerView memberList, View maskView, ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.memberList = memberList;
    this.maskView = maskView;
    this.pager = pager;
  }

  @NonNull
  public static FragmentSingleChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parent-less overload, which inflates with a null root and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSingleChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSingleChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; the returned binding still
    // wraps the layout's own root view.
    return (FragmentSingleChatListBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_single_chat_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSingleChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentSingleChatListBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_single_chat_list, null, false, component);
  }

  public static FragmentSingleChatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSingleChatListBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated from this layout, so the view must come from
    // fragment_single_chat_list for the cast to succeed.
    return (FragmentSingleChatListBinding)ViewDataBinding.bind(component, view, R.layout.fragment_single_chat_list);
  }
}
