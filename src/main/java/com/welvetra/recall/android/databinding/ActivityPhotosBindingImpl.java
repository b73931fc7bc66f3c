/*
 * Concrete binding for the photos layout. The constructor maps the inflated tree into seven slots,
 * hands the six id-carrying views to the parent, attaches itself to the root and marks itself
 * dirty. No variables exist and no fields are observed. The dirty flag is the binding's only
 * state: invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivityPhotosBindingImpl extends ActivityPhotosBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The slot numbers follow the order of these ids, and slot 0 stays free for the root.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.share_layout, 3);
        sViewsWithIds.put(R.id.iv_share_familiy, 4);
        sViewsWithIds.put(R.id.iv_save, 5);
        sViewsWithIds.put(R.id.iv_delete, 6);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Every bit is set until the constructor's invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = -1;

    public ActivityPhotosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and one for each id in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPhotosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order is ivDelete, ivSave, ivShareFamiliy, shareLayout, titleBar,
        // viewPager, so the slots are read as 6, 5, 4, 3, 1, 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            , (com.welvetra.recall.android.view.CustomVerticalViewPager) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root so it can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing anything, since this binding declares no variables.
        return true;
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
            // Flag 0x1 makes hasPendingBindings() true until the first binding pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
        int localFieldId
        , Object object
        , int fieldId
    ) {
        // No local fields are registered, so every change is ignored.
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to bind from data; the pass only resets the flag to zero.
            mDirtyFlags = 0;
        }
    }
}
