/*
 * Concrete fragment_message binding. mapBindings puts the root RelativeLayout in slot 0 and the
 * five ids from the static table in slots 1 to 5, and the constructor casts those into the
 * superclass fields. A long of dirty flags, guarded by the instance lock, marks a rebind as
 * pending: invalidateAll sets it and schedules a pass, and executeBindings clears it without
 * updating any view. setVariable sends two variable ids to setters that only store the reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.message.MessageFragment;
import com.welvetra.recall.android.my.UserViewModel;

public class FragmentMessageBindingImpl extends FragmentMessageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each value is a slot index in the mapBindings array; for example, R.id.empty_layout maps to
    // 4, and bindings[4] becomes emptyLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.pull_refresh_view, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
    sViewsWithIds.put(R.id.empty_layout, 4);
    sViewsWithIds.put(R.id.new_msg_tip_layout, 5);
  }
  @NonNull
  private final RelativeLayout mboundView0;
  private long mDirtyFlags = -1L;

  public FragmentMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five table entries.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the superclass parameters, so slots are read as 4, 5, 2, 3, 1 rather than
    // in sequence.
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.LinearLayout) bindings[5]
      , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      , (com.welvetra.recall.android.view.TitleBar) bindings[1]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root tag that mapBindings read while filling slot 0.
    this.mboundView0.setTag(null);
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
        // 0x4 is the only bit set here; any nonzero value keeps hasPendingBindings true until
        // executeBindings runs.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No observed fields are registered (local field count 0), so no field change leads to a
    // rebind.
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 8 and 6 are the generated binding variable ids of this layout
    if (8 == variableId) {
      setUserViewModel((UserViewModel) variable);
    }
    else if (6 == variableId) {
      setMessageFragment((MessageFragment) variable);
    }
    else {
      // false tells the caller this layout has no variable with that id; both slots stay
      // unchanged.
      return false;
    }
    return true;
  }

    @Override
    public void setMessageFragment(@Nullable MessageFragment MessageFragment) {
        this.messageFragment = MessageFragment;
    }

    @Override
    public void setUserViewModel(@Nullable UserViewModel UserViewModel) {
        // Stores only; no flag is set and no rebind is requested.
        this.userViewModel = UserViewModel;
    }
  @Override
  public void executeBindings() {
    synchronized (this) {
        mDirtyFlags = 0;
    }
  }
}
