/*
 * Builds the concrete binding for the display-scope layout. The public constructor has mapBindings
 * walk the view tree into a four-slot array, with the root plus three id'd views, and the private
 * constructor casts those slots into the parent's fields. A single dirty-flag word, guarded by the
 * instance lock, records whether a rebind is pending; invalidateAll sets it and schedules a
 * rebind, and executeBindings clears it. No variables or observable fields feed any view here.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public class ActivitySelectDisplayScopeBindingImpl extends ActivitySelectDisplayScopeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers index the array mapBindings returns; for example rv_display_scope lands in
        // bindings[1], which the private constructor casts to the RecyclerView argument.
        sViewsWithIds.put(R.id.rv_display_scope, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
        sViewsWithIds.put(R.id.tv_save, 3);
    }

    @NonNull
    private final com.gcssloop.widget.RCLinearLayout mboundView0;

    public ActivitySelectDisplayScopeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySelectDisplayScopeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (com.gcssloop.widget.RCLinearLayout) bindings[0];
        // mapBindings has already read the root's layout tag, so it is cleared before setRootTag
        // attaches this binding to the root for later lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
