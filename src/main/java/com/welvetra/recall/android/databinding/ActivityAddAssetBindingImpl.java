/*
 * Maps the add-asset layout's five id-bearing views into ActivityAddAssetBinding, with an
 * RCLinearLayout as the root. The constructor fills a six-slot array, casts each slot to its
 * field, tags the root with this binding and marks it dirty. There are no variables or observed
 * fields, so executeBindings only clears the dirty flag.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCLinearLayout;
import com.welvetra.recall.android.R;

public class ActivityAddAssetBindingImpl extends ActivityAddAssetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The number is the array slot, and slot 0 stays the root. For example, R.id.tv_create at 1
    // becomes tvCreate through bindings[1].
    sViewsWithIds.put(R.id.tv_create, 1);
    sViewsWithIds.put(R.id.pull_refresh_view, 2);
    sViewsWithIds.put(R.id.rv_assemblies, 3);
    sViewsWithIds.put(R.id.tv_cancel, 4);
    sViewsWithIds.put(R.id.tv_ok, 5);
  }
  // views
  @NonNull
  private final RCLinearLayout rootLayout;

  public ActivityAddAssetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityAddAssetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[5]
        );
    this.rootLayout = (com.gcssloop.widget.RCLinearLayout) bindings[0];
    // Clears the root's tag after mapping; setRootTag then stores this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports any variable id as accepted without storing it.
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag makes hasPendingBindings return false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
