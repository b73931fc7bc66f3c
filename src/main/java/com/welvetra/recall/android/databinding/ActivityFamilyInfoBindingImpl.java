/*
 * Concrete binding for the family-info layout. The constructor maps the root LinearLayout and
 * fifteen views that have ids into a slot array, then forwards them, cast to their types, to the
 * base constructor. A long of dirty flags under the instance lock records whether a rebind is
 * pending. invalidateAll sets it and requests a rebind, and executeBindings clears it. setVariable
 * routes the family view model into its field, and nothing in executeBindings reads that field.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivityFamilyInfoBindingImpl extends ActivityFamilyInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Assigns slots 1 to 15. Slot 0 is reserved for the root, which has no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.go_all_members_layout, 3);
        sViewsWithIds.put(R.id.family_avatar_layout, 4);
        sViewsWithIds.put(R.id.family_avatar, 5);
        sViewsWithIds.put(R.id.family_avatar_arrow, 6);
        sViewsWithIds.put(R.id.family_name_layout, 7);
        sViewsWithIds.put(R.id.family_name, 8);
        sViewsWithIds.put(R.id.family_name_arrow, 9);
        sViewsWithIds.put(R.id.invite_privilege_layout, 10);
        sViewsWithIds.put(R.id.invite_privilege, 11);
        sViewsWithIds.put(R.id.nick_name_in_family, 12);
        sViewsWithIds.put(R.id.set_default_family_checkbox, 13);
        sViewsWithIds.put(R.id.dissolve_family, 14);
        sViewsWithIds.put(R.id.exit_family, 15);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFamilyInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root plus fifteen ids. For example, R.id.family_name maps to slot 8, which
        // the constructor casts to TextView for familyName.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityFamilyInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so there is no observable state for onFieldChange to track. Slots are
        // read in alphabetical field order, so dissolveFamily comes first, from slot 14.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.CheckBox) bindings[13]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so that DataBindingUtil.getBinding on that view returns
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a rebind as pending, since hasPendingBindings tests only
                // for nonzero.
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
        // Starts as true and is cleared only for an unrecognised id, so the return value tells the
        // caller whether the id was consumed.
        boolean variableSet = true;
        // variable id 4 is the family view model
        if (4 == variableId) {
            setFamilyViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFamilyViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel FamilyViewModel) {
        // Stores the reference only. No dirty bit is set and no rebind is requested.
        this.mFamilyViewModel = FamilyViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags completes the pass, because no view takes a value from the view
            // model here.
            mDirtyFlags = 0;
        }
    }
}
