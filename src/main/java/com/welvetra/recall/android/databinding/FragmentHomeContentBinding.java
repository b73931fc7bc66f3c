/*
 * Gives typed access to the fragment_home_content layout. The constructor keeps the twelve
 * id-bearing views, already resolved by a subclass, in final fields, and two bindable slots hold a
 * ChildPhotosViewModel and a FamilyViewModel. The static inflate overloads build the layout
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap an existing view through
 * ViewDataBinding.bind. In both cases the short form passes DataBindingUtil's default component to
 * the form that takes an explicit one. The setters for the two model slots are abstract, so each
 * subclass decides what storing a model sets off.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.home.ChildPhotosViewModel;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class FragmentHomeContentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout childFaceProgressLayout;

  @NonNull
  public final TextView childNum;

  @NonNull
  public final PullRefreshView pullRefreshView;

  @NonNull
  public final ImageView recognizeCover1;

  @NonNull
  public final ImageView recognizeCover2;

  @NonNull
  public final ImageView recognizeCover3;

  @NonNull
  public final FrameLayout recognizeCover3Frame;

  @NonNull
  public final TextView recognizedBabyTip;

  @NonNull
  public final LinearLayout recognizingBabyLayout;

  @NonNull
  public final ProgressBar recognizingBabyProgressbar;

  @NonNull
  public final TextView recognizingBabyTip;

  @NonNull
  public final RecyclerView rvPhotos;

  @Bindable
  public ChildPhotosViewModel childPhotosViewModel;

  @Bindable
  public FamilyViewModel familyViewModel;

  /**
   * _localFieldCount is handed to ViewDataBinding to size its table of observed fields; each view
   * is stored exactly as passed, so a subclass must supply them in this parameter order.
   */
  public FragmentHomeContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout childFaceProgressLayout, TextView childNum, PullRefreshView pullRefreshView,
      ImageView recognizeCover1, ImageView recognizeCover2, ImageView recognizeCover3,
      FrameLayout recognizeCover3Frame, TextView recognizedBabyTip,
      LinearLayout recognizingBabyLayout, ProgressBar recognizingBabyProgressbar,
      TextView recognizingBabyTip, RecyclerView rvPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childFaceProgressLayout = childFaceProgressLayout;
    this.childNum = childNum;
    this.pullRefreshView = pullRefreshView;
    this.recognizeCover1 = recognizeCover1;
    this.recognizeCover2 = recognizeCover2;
    this.recognizeCover3 = recognizeCover3;
    this.recognizeCover3Frame = recognizeCover3Frame;
    this.recognizedBabyTip = recognizedBabyTip;
    this.recognizingBabyLayout = recognizingBabyLayout;
    this.recognizingBabyProgressbar = recognizingBabyProgressbar;
    this.recognizingBabyTip = recognizingBabyTip;
    this.rvPhotos = rvPhotos;
  }

  /**
   * Abstract, so the concrete binding chooses whether a new model is only stored or also schedules
   * a rebind; the getter below just reads the field.
   */
  public abstract void setChildPhotosViewModel(@Nullable ChildPhotosViewModel childPhotosViewModel);

  @Nullable
  public ChildPhotosViewModel getChildPhotosViewModel() {
    return childPhotosViewModel;
  }

  public abstract void setFamilyViewModel(@Nullable FamilyViewModel familyViewModel);

  @Nullable
  public FamilyViewModel getFamilyViewModel() {
    return familyViewModel;
  }

  @NonNull
  public static FragmentHomeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil.getDefaultComponent(), so callers need not supply one.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the tree detached, so the root's layout params
    // are not resolved against any container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_content, null, false, component);
  }

  @NonNull
  public static FragmentHomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The inflated root is added to root only when root is non-null and attachToRoot is true.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_content, root, attachToRoot, component);
  }

  public static FragmentHomeContentBinding bind(@NonNull View view) {
    // For a view that already exists and was inflated from fragment_home_content; the default
    // component is supplied as in inflate.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding.bind which binding class to build for the view.
    return (FragmentHomeContentBinding)ViewDataBinding.bind(component, view, R.layout.fragment_home_content);
  }
}
