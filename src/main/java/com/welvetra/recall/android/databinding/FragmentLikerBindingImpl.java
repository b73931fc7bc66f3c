/*
 * Concrete fragment_liker binding. mapBindings fills a two-slot array from the root and the single
 * id in the static table, and the constructor hands slot 1 to the superclass as rvLiker. A long of
 * dirty flags, read and written under the instance lock, tracks whether a rebind is pending:
 * invalidateAll sets it to 0x1 and schedules a pass, and executeBindings clears it without
 * updating any view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class FragmentLikerBindingImpl extends FragmentLikerBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1, because slot 0 of the mapBindings array holds the root LinearLayout.
    sViewsWithIds.put(R.id.rv_liker, 1);
  }
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * -1L sets every bit, so a new instance counts as pending before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public FragmentLikerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 2: the root plus rv_liker.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragmentLikerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (androidx.recyclerview.widget.RecyclerView) bindings[1]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Removes the root tag that mapBindings used to place it in slot 0.
    this.mboundView0.setTag(null);
    // Links this binding to the root view so later lookups on that view return it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, the only place in this class that sets the flags back to 0.
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
        // Clears every flag, so hasPendingBindings() reports nothing pending.
        mDirtyFlags = 0;
    }
  }
}
