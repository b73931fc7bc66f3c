/*
 * Maps the moment description layout's three id-bearing views into ActivityAddMomentDescBinding,
 * with an RCRelativeLayout as the root. The constructor fills a four-slot array, casts each slot
 * to its field, tags the root with this binding and marks it dirty. executeBindings only clears
 * that mark.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCRelativeLayout;
import com.welvetra.recall.android.R;

public class ActivityAddMomentDescBindingImpl extends ActivityAddMomentDescBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The values are array slots, and slot 0 is the root. For example, R.id.et_desc at 2 reaches
    // etDesc through bindings[2].
    sViewsWithIds.put(R.id.iv_edit_desc_zoomout, 1);
    sViewsWithIds.put(R.id.et_desc, 2);
    sViewsWithIds.put(R.id.tv_done, 3);
  }
  // views
  @NonNull
  private final RCRelativeLayout rootLayout;

  public ActivityAddMomentDescBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus three ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityAddMomentDescBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.welvetra.recall.android.view.CustomEditText) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.rootLayout = (com.gcssloop.widget.RCRelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones start value with the single used bit 0x1 when the constructor
        // calls this method.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true from construction until executeBindings clears the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id without storing anything.
    return true;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
