/*
 * Holds typed references to the ten id-bearing views of the activity_aide_chat layout and an
 * optional AideViewModel. Static inflate and bind overloads delegate to ViewDataBinding with
 * R.layout.activity_aide_chat, with the component defaulting to
 * DataBindingUtil.getDefaultComponent(). The concrete subclass fills the final view fields once,
 * in its constructor. The view model is written through the abstract setAideViewModel and read
 * back through getAideViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.AideViewModel;

public abstract class ActivityAideChatBinding extends ViewDataBinding {
  @NonNull
  public final TextView aideInputting;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final ImageView help;

  @NonNull
  public final LinearLayout inputBar;

  @NonNull
  public final EditText inputEdittext;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView send;

  /**
   * Unlike the TitleBar type used by the other screens here, titleBar is a plain RelativeLayout.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  public AideViewModel mAideViewModel;

  /**
   * Stores the located views in the order given; _localFieldCount is passed to ViewDataBinding
   * unchanged.
   */
  public ActivityAideChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aideInputting, ImageView arrowUp, ImageView help, LinearLayout inputBar,
      EditText inputEdittext, ImageView ivBack, RecyclerView recyclerView, TextView send,
      RelativeLayout titleBar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aideInputting = aideInputting;
    this.arrowUp = arrowUp;
    this.help = help;
    this.inputBar = inputBar;
    this.inputEdittext = inputEdittext;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.send = send;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
  }

  /**
   * The concrete subclass implements this; the abstract type only reads the value back through
   * getAideViewModel.
   */
  public abstract void setAideViewModel(@Nullable AideViewModel aideViewModel);

  @Nullable
  public AideViewModel getAideViewModel() {
    // Returns the last stored model, which may be null.
    return mAideViewModel;
  }

  @NonNull
  public static ActivityAideChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root comes back detached and its XML layout parameters are not
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAideChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAideChatBinding>inflateInternal(inflater, R.layout.activity_aide_chat, null, false, component);
  }

  @NonNull
  public static ActivityAideChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout parameters be built for that container;
    // attachToParent true also adds the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAideChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityAideChatBinding>inflateInternal(inflater, R.layout.activity_aide_chat, parent, attachToParent, component);
  }

  public static ActivityAideChatBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from activity_aide_chat.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAideChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, so the cast holds for views of this
    // layout.
    return (ActivityAideChatBinding)ViewDataBinding.bind(component, view, R.layout.activity_aide_chat);
  }
}
