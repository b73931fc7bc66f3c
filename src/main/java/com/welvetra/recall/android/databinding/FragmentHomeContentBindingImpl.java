/*
 * Concrete home-content binding. A static id table tells ViewDataBinding.mapBindings where each
 * view with an id goes in a 13-slot array, and the private constructor casts those slots into the
 * superclass fields. A long of dirty flags, guarded by the instance lock, records whether a rebind
 * is pending: invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * touching any view. setVariable sends the two variable ids to setters that only store the model
 * reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.home.ChildPhotosViewModel;

public class FragmentHomeContentBindingImpl extends FragmentHomeContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Values are indexes into the mapBindings array, and slot 0 is the root, so ids start at 1.
    // For example, R.id.child_num maps to 6, and bindings[6] is what the constructor passes as
    // childNum.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.child_face_progress_layout, 1);
    sViewsWithIds.put(R.id.recognize_cover1, 2);
    sViewsWithIds.put(R.id.recognize_cover2, 3);
    sViewsWithIds.put(R.id.recognize_cover3_frame, 4);
    sViewsWithIds.put(R.id.recognize_cover3, 5);
    sViewsWithIds.put(R.id.child_num, 6);
    sViewsWithIds.put(R.id.recognizing_baby_layout, 7);
    sViewsWithIds.put(R.id.recognizing_baby_progressbar, 8);
    sViewsWithIds.put(R.id.recognizing_baby_tip, 9);
    sViewsWithIds.put(R.id.recognized_baby_tip, 10);
    sViewsWithIds.put(R.id.pull_refresh_view, 11);
    sViewsWithIds.put(R.id.rv_photos, 12);
  }
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Starts at -1L with every bit set, so the binding counts as pending even before the
   * constructor's invalidateAll narrows it to 0x4.
   */
  private long mDirtyFlags = -1L;

  public FragmentHomeContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the array size: the root in slot 0 plus the twelve ids in the table above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FragmentHomeContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order; recognizeCover3 comes from
    // slot 5 while its frame comes from slot 4. A local field count of 0 means no observable
    // fields are tracked.
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.TextView) bindings[6]
      , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[11]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.FrameLayout) bindings[4]
      , (android.widget.TextView) bindings[10]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.ProgressBar) bindings[8]
      , (android.widget.TextView) bindings[9]
      , (androidx.recyclerview.widget.RecyclerView) bindings[12]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings read to place the root in slot 0.
    this.mboundView0.setTag(null);
    // Attaches this binding to the root view, so a later binding lookup on that view returns this
    // instance.
    setRootTag(root);
    // Sets the dirty flags and asks for an executeBindings pass, so a new binding reports pending
    // work until that pass runs.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        // Read under the same lock that invalidateAll and executeBindings hold when writing the
        // flags.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Returning false means no observed field change asks for a rebind; with a local field count
    // of 0, nothing is registered that could call this.
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 3 and 4 are the generated binding variable ids of this layout
    if (3 == variableId) {
      setChildPhotosViewModel((ChildPhotosViewModel) variable);
    }
    else if (4 == variableId) {
      setFamilyViewModel((FamilyViewModel) variable);
    }
    else {
      // An unknown id returns false, so the caller can tell this layout declares no such variable;
      // neither model slot changes.
      return false;
    }
    return true;
  }

    @Override
    public void setChildPhotosViewModel(@Nullable ChildPhotosViewModel ChildPhotosViewModel) {
        // Only stores the reference; no flag is set and no rebind is requested.
        this.childPhotosViewModel = ChildPhotosViewModel;
    }

    @Override
    public void setFamilyViewModel(@Nullable FamilyViewModel FamilyViewModel) {
        this.familyViewModel = FamilyViewModel;
    }
  @Override
  public void executeBindings() {
    synchronized (this) {
        // Resets the flags and writes to no view, so neither stored model is read during the pass.
        mDirtyFlags = 0;
    }
  }
}
