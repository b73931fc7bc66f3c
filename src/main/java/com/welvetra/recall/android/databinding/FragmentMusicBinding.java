/*
 * Gives typed access to the fragment_music layout and keeps its PullRefreshView and RecyclerView
 * in final fields. The inflate overloads build the layout through ViewDataBinding.inflateInternal,
 * and the bind overloads wrap an existing view through ViewDataBinding.bind. Each short overload
 * forwards to the one taking an explicit component, supplying DataBindingUtil's default. No
 * bindable variables are declared.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class FragmentMusicBinding extends ViewDataBinding {
  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final RecyclerView rvPhotos;

  /**
   * Stores the two views a subclass resolved from the layout; _localFieldCount is passed on to
   * ViewDataBinding.
   */
  public FragmentMusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PullRefreshView pullRefreshView, RecyclerView rvPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefreshView = pullRefreshView;
    this.rvPhotos = rvPhotos;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree is returned detached and its root layout
    // params are not resolved against a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music, null, false, component);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when root is non-null and attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music, root, attachToRoot, component);
  }

  public static FragmentMusicBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMusicBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from fragment_music, since the result is cast to this type.
    return (FragmentMusicBinding)ViewDataBinding.bind(component, view, R.layout.fragment_music);
  }
}
