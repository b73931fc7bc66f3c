/*
 * Typed handle onto the moment-description layout, holding its text field, its title and the
 * cancel and done labels as final view references. The inflate overloads build the views from
 * R.layout.activity_edit_moment_desc, and bind wraps an already inflated root. The non-deprecated
 * forms supply DataBindingUtil's default component and forward to the deprecated ones, which call
 * into ViewDataBinding. There are no bindable variables, so callers work only with the view
 * fields.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class ActivityEditMomentDescBinding extends ViewDataBinding {
  @NonNull
  public final EditText etDesc;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  /**
   * Stores the four views in the argument order etDesc, title, tvCancel, tvDone. A subclass must
   * pass them in this order, and since three of them are TextView, a swap still compiles.
   */
  public ActivityEditMomentDescBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etDesc, TextView title, TextView tvCancel, TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etDesc = etDesc;
    this.title = title;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
  }

  @NonNull
  public static ActivityEditMomentDescBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEditMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The tree is attached only when root is non-null and attachToRoot is true, as with
    // LayoutInflater.inflate.
    return ViewDataBinding.<ActivityEditMomentDescBinding>inflateInternal(inflater, R.layout.activity_edit_moment_desc, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEditMomentDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditMomentDescBinding>inflateInternal(inflater, R.layout.activity_edit_moment_desc, null, false, component);
  }

  public static ActivityEditMomentDescBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view is expected to be the root of R.layout.activity_edit_moment_desc, the layout id
   * handed to ViewDataBinding.bind.
   */
  @Deprecated
  public static ActivityEditMomentDescBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityEditMomentDescBinding)ViewDataBinding.bind(component, view, R.layout.activity_edit_moment_desc);
  }
}
