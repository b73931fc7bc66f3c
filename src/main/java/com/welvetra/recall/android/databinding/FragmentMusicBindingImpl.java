/*
 * Concrete fragment_music binding. mapBindings fills a three-slot array from the root LinearLayout
 * and the two ids in the static table, and the constructor passes slots 1 and 2 to the superclass.
 * A long of dirty flags, locked on the instance, marks whether a rebind is pending: invalidateAll
 * sets it to 0x1 and schedules a pass, and executeBindings resets it without updating any view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class FragmentMusicBindingImpl extends FragmentMusicBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots start at 1 because mapBindings puts the root in slot 0.
    sViewsWithIds.put(R.id.pull_refresh_view, 1);
    sViewsWithIds.put(R.id.rv_photos, 2);
  }
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Every bit is set, so the binding is pending even before the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public FragmentMusicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: root, pull_refresh_view and rv_photos.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentMusicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[2]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Drops the root tag that mapBindings used to fill slot 0.
    this.mboundView0.setTag(null);
    // Ties this binding to the root view so a later lookup on it returns this instance.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        // Read under the lock that guards every write to the flags.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // With zero local fields nothing is observed, so no field change asks for a rebind.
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
