/*
 * Concrete binding for the alter-page-info layout. The id table gives its eleven named views slots
 * 1 to 11, and the public constructor fills a twelve-slot array from the tree. The private
 * constructor casts each slot to the type the base fields expect. The layout has no variables, so
 * setVariable stores nothing, onFieldChange reports no change, and executeBindings only clears the
 * pending flag that invalidateAll sets.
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

public class ActivityAssemblyAlterPageInfoBindingImpl extends ActivityAssemblyAlterPageInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * For example, R.id.pick_time_tv fills slot 10 and becomes pickTimeTv, while
     * R.id.pick_time_layout fills slot 9.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.location_tip_top, 1);
        sViewsWithIds.put(R.id.location_tip_center, 2);
        sViewsWithIds.put(R.id.location, 3);
        sViewsWithIds.put(R.id.alter_location, 4);
        sViewsWithIds.put(R.id.publish_time_layout, 5);
        sViewsWithIds.put(R.id.publish_time_tv, 6);
        sViewsWithIds.put(R.id.shoot_time_layout, 7);
        sViewsWithIds.put(R.id.shoot_time_tv, 8);
        sViewsWithIds.put(R.id.pick_time_layout, 9);
        sViewsWithIds.put(R.id.pick_time_tv, 10);
        sViewsWithIds.put(R.id.positive_button, 11);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // non-zero while a binding pass is pending
    private long mDirtyFlags = -1L;

    public ActivityAssemblyAlterPageInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: bindings[0] for the root plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAssemblyAlterPageInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's field order, so slot 4 goes first and slots
        // 3, 2 and 1 follow; a view of the wrong type at any id fails its cast.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requested only after every field is set, so the first pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
}
