/*
 * Typed binding for the fragment_similarity layout, holding a single RecyclerView and no bindable
 * variables. The inflate overloads all end in inflateInternal with R.layout.fragment_similarity,
 * and bind wraps a view tree already inflated from that layout. Each shorter overload fills in the
 * default component before delegating.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class FragmentSimilarityBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSimilarity;

  /**
   * The rvPhotos argument is stored as rvSimilarity; the other three arguments pass straight to
   * ViewDataBinding.
   */
  public FragmentSimilarityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSimilarity = rvPhotos;
  }

  @NonNull
  public static FragmentSimilarityBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload, which inflates with a null parent and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSimilarityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSimilarityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only takes layout parameters from a
    // non-null root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_similarity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSimilarityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_similarity, null, false, component);
  }

  public static FragmentSimilarityBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSimilarityBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSimilarityBinding)bind(component, view, R.layout.fragment_similarity);
  }
}
