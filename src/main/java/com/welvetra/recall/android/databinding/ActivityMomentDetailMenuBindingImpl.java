/*
 * Concrete binding for the moment detail menu. It places the root and five id-bearing views into
 * array slots, passes the views to the parent, and keeps a dirty flag that invalidateAll sets to 1
 * and executeBindings resets to 0. This binding has no variables, so the rebind pass updates no
 * view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCLinearLayout;
import com.welvetra.recall.android.R;

public class ActivityMomentDetailMenuBindingImpl extends ActivityMomentDetailMenuBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_menu, 1);
    sViewsWithIds.put(R.id.tv_report, 2);
    sViewsWithIds.put(R.id.tv_report_line, 3);
    sViewsWithIds.put(R.id.tv_delete, 4);
    sViewsWithIds.put(R.id.tv_cancel, 5);
  }

  // views
  @NonNull
  private final RCLinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public ActivityMomentDetailMenuBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 slots: the root plus the five mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityMomentDetailMenuBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // For example, R.id.tv_report maps to slot 2, and bindings[2] is passed as the fourth view
    // argument, tvReport.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (View) bindings[3]
        );
    this.rootLayout = (RCLinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag and requests a rebind as the last constructor step.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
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
    // Returns true for every id even though nothing is stored, because this binding has no
    // variable fields.
    boolean variableSet = true;
    return variableSet;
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
