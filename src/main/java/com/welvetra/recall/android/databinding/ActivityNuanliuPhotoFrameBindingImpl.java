/*
 * Concrete binding for the photo-frame layout. The constructor fills a six-slot array from the
 * inflated tree and hands its five id-carrying views to the parent. It then tags the root with
 * this binding and marks itself dirty. It has no variables and observes no fields, so each binding
 * pass only clears the single dirty flag.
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

public class ActivityNuanliuPhotoFrameBindingImpl extends ActivityNuanliuPhotoFrameBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 5 follow the order of these ids, and slot 0 is the root.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.nuanliu_frame_demo, 2);
        sViewsWithIds.put(R.id.describe, 3);
        sViewsWithIds.put(R.id.qr_code, 4);
        sViewsWithIds.put(R.id.toDownload, 5);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * All bits are set at first; invalidateAll in the constructor narrows this to 0x1.
     */
    private long mDirtyFlags = -1;

    public ActivityNuanliuPhotoFrameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityNuanliuPhotoFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root view's tag after mapBindings has read it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any id, though there is no variable to store.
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
            // Any nonzero value makes hasPendingBindings answer true until executeBindings runs.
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
        // Nothing is observed, so no change is handled.
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // No attribute is bound from data; the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
}
