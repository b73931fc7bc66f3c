/*
 * Concrete binding for the no-family layout. It maps the root and three text views into array
 * slots, passes the views to the parent in the parent's parameter order, and keeps dirty flags
 * that invalidateAll sets and executeBindings clears. setVariable routes id 4 to setViewModel,
 * which only stores the reference. executeBindings reads no variable.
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

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;

public class ActivityNoFamilyBindingImpl extends ActivityNoFamilyBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tv_type_info, 1);
    sViewsWithIds.put(R.id.tv_scan_qrcode, 2);
    sViewsWithIds.put(R.id.submit, 3);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  public ActivityNoFamilyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root plus the three mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityNoFamilyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent expects submit first, so bindings[3] leads and bindings[1], which is
    // tv_type_info, comes last.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind as the last constructor step.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit value 2 marks pending work until executeBindings() resets the flags.
      mDirtyFlags = 2L;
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
      // 4 is the id of the viewModel variable
      if (4 == variableId) {
        // A value that is not a FamilyViewModel throws ClassCastException here. A null value is
        // accepted.
        setViewModel((FamilyViewModel) variable);
      }
      else {
        // Unknown ids are left unhandled and reported with false.
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable FamilyViewModel ViewModel) {
    // Stores the reference only. No flag is set and no rebind is requested.
    this.viewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Nothing is written to the views here; the pass only clears the flags.
      mDirtyFlags = 0;
    }
  }
}
