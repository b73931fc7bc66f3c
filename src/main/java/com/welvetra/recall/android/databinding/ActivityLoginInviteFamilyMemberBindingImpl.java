/*
 * Concrete binding for the invite-family-member layout. It places the root and the five id-bearing
 * views into array slots, hands the views to the parent constructor and tracks pending work in
 * mDirtyFlags. setVariable routes the viewModel id to setViewModel, which stores the reference.
 * executeBindings reads no variable and only clears the flags.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;

public class ActivityLoginInviteFamilyMemberBindingImpl extends ActivityLoginInviteFamilyMemberBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.iv_invite_by_wx, 1);
    sViewsWithIds.put(R.id.iv_invite_by_qrcode, 2);
    sViewsWithIds.put(R.id.iv_invite_by_phone_number, 3);
    sViewsWithIds.put(R.id.tv_scan_qrcode, 4);
    sViewsWithIds.put(R.id.submit, 5);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * All bits start set, so the binding counts as having pending changes until executeBindings() clears them.
   */
  private long mDirtyFlags = -1L;

  public ActivityLoginInviteFamilyMemberBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the array size: the root plus the five mapped views, so slot numbers must stay within 1
    // to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityLoginInviteFamilyMemberBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order, not in slot order. For example,
    // R.id.iv_invite_by_phone_number maps to 3, so bindings[3] becomes ivInviteByPhoneNumber. A
    // local field count of 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        , (ImageView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Drops the root view's layout tag before setRootTag records this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind, so one executeBindings pass follows
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Value 2 is the single flag bit in use, so hasPendingBindings() reports pending work until executeBindings() clears it.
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
        // A value that is not a FamilyViewModel fails this cast with ClassCastException. A null
        // value is stored as is.
        setViewModel((FamilyViewModel) variable);
      }
      else {
        // Any other id is reported as unhandled by returning false.
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable FamilyViewModel ViewModel) {
    // Only stores the reference. No dirty bit is set and no rebind is requested.
    this.viewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this always reports that no change was handled.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Zero means nothing is pending, so hasPendingBindings() returns false afterwards.
      mDirtyFlags = 0;
    }
  }
}
