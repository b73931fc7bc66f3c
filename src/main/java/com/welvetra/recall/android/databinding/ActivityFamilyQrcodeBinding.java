/*
 * Holds typed references to the QR code layout's views, along with a bindable FamilyViewModel.
 * These are the code image, its description, controls for scanning, saving the bitmap and
 * shareToWx, a submit control and the title bar. The static inflate overloads build
 * R.layout.activity_family_qrcode, and the bind overloads attach to an existing view; both paths
 * resolve to ViewDataBinding helpers with that layout id. Views are fixed at construction, and the
 * view model is set afterwards through the subclass's setViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityFamilyQrcodeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView qrcodeDesc;

  @NonNull
  public final TextView saveBitmap;

  @NonNull
  public final TextView scanQrcode;

  @NonNull
  public final TextView shareToWx;

  /**
   * Stays null until setViewModel assigns it.
   */
  @Bindable
  public FamilyViewModel mViewModel;

  /**
   * Parameter names differ from the fields they fill, for example ivQrcode becomes qrcodeImage and
   * tvShareToWx becomes shareToWx, so a subclass must pass views in this parameter order rather
   * than by field name.
   */
  public ActivityFamilyQrcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQrcode, TextView submit, TitleBar titleBar, TextView tvQrcodeDesc,
      TextView tvSaveBitmap, TextView tvScanQrcode, TextView tvShareToWx) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrcodeImage = ivQrcode;
    this.submit = submit;
    this.titleBar = titleBar;
    this.qrcodeDesc = tvQrcodeDesc;
    this.saveBitmap = tvSaveBitmap;
    this.scanQrcode = tvScanQrcode;
    this.shareToWx = tvShareToWx;
  }

  public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

  @Nullable
  public FamilyViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFamilyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFamilyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches this inflation path; the explicit component lets a caller
    // replace the default one.
    return ViewDataBinding.<ActivityFamilyQrcodeBinding>inflateInternal(inflater, R.layout.activity_family_qrcode, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFamilyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFamilyQrcodeBinding>inflateInternal(inflater, R.layout.activity_family_qrcode, null, false, component);
  }

  public static ActivityFamilyQrcodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFamilyQrcodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever ViewDataBinding.bind returns for this layout id to the QR code binding type.
    return (ActivityFamilyQrcodeBinding)ViewDataBinding.bind(component, view, R.layout.activity_family_qrcode);
  }
}
