/*
 * Concrete binding for the QR code layout: it pulls seven identified views plus the root out of
 * the inflated tree and routes them, by slot, to the parent's constructor. Pending-binding state
 * lives in a dirty-flag long under synchronized blocks. Construction calls invalidateAll, which
 * sets the flag and requests a rebind, and executeBindings later resets it to zero without
 * updating any view. The view model setter only stores the reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public class ActivityFamilyQrcodeBindingImpl extends ActivityFamilyQrcodeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot numbers follow the order ids are put here, not the parent's parameter order; for
    // example R.id.tv_save_bitmap goes to slot 5, and bindings[5] is passed as the fifth view
    // argument, tvSaveBitmap.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.iv_qrcode, 2);
    sViewsWithIds.put(R.id.tv_qrcode_desc, 3);
    sViewsWithIds.put(R.id.tv_scan_qrcode, 4);
    sViewsWithIds.put(R.id.tv_save_bitmap, 5);
    sViewsWithIds.put(R.id.tv_share_to_wx, 6);
    sViewsWithIds.put(R.id.submit, 7);
  }

  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public ActivityFamilyQrcodeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the root at 0 and the seven ids at 1 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityFamilyQrcodeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (com.welvetra.recall.android.view.TitleBar) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work while any dirty bit is set, which includes the -1L initial value
        // and the 0x2L left by invalidateAll.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 4 is the binding variable id of the view model
    if (4 == variableId) {
      setViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
