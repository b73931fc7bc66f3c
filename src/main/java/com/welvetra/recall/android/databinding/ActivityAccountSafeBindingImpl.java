/*
 * Maps the account safe layout's title bar into ActivityAccountSafeBinding and accepts the
 * loginViewModel variable. The constructor lays the tree into a two-slot array, keeps slot 0 as
 * the root, tags the root and marks the binding dirty. setVariable routes its one known id to
 * setLoginViewModel. executeBindings reads nothing and only clears the dirty flag.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.login.LoginViewModel;

public class ActivityAccountSafeBindingImpl extends ActivityAccountSafeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // This is slot 1 of the mapped array, and slot 0 is the root, so the array needs two entries.
    sViewsWithIds.put(R.id.title_bar, 1);
  }
  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityAccountSafeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ActivityAccountSafeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.welvetra.recall.android.view.TitleBar) bindings[1]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks bit 0x2 dirty; the all-ones initial value is replaced here through the
        // constructor's call.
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
    // 7 is the id of the loginViewModel variable
    if (7 == variableId) {
      setLoginViewModel((com.welvetra.recall.android.login.LoginViewModel) variable);
    }
    else {
      // Any other id leaves variableSet false, so the caller learns that the variable was not
      // taken.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoginViewModel(@Nullable LoginViewModel loginViewModel) {
    // Only stores the reference. It sets no dirty bit and requests no rebind, and executeBindings
    // reads nothing from it.
    this.mLoginViewModel = loginViewModel;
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
