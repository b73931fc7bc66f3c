/*
 * Concrete binding for the family manager layout: it finds the four views by id, hands them to the
 * abstract parent, and tracks pending work in a dirty-flag word guarded by synchronized blocks.
 * invalidateAll sets the flags and requests a rebind, executeBindings clears them, and
 * hasPendingBindings reports whether they are nonzero. No expression reads the view model, so
 * setting it only stores the reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public class ActivityFamilyManagerBindingImpl extends ActivityFamilyManagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array, with slot 0 kept for the root, which is
    // why mapBindings is asked for 5 slots; for example R.id.create_family lands in slot 4 and
    // becomes the parent's createFamily.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.pull_refresh_view, 2);
    sViewsWithIds.put(R.id.recyclerView, 3);
    sViewsWithIds.put(R.id.create_family, 4);
  }

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with 0x2L, and only
   * executeBindings returns it to zero.
   */
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityFamilyManagerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityFamilyManagerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (com.welvetra.recall.android.view.TitleBar) bindings[1]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the root layout's tag before setRootTag(root) ties this binding to the root view.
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
