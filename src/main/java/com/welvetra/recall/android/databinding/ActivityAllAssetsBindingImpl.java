/*
 * Binds the all-assets screen layout. The id table gives each named view a slot, and the
 * constructor collects those views into the slots and hands them to the base binding. The flag
 * methods track whether a binding pass is pending. The layout declares no variables, so
 * executeBindings only clears that flag. Construction goes through the public constructor, which
 * fills the slot array before the private one reads it.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public class ActivityAllAssetsBindingImpl extends ActivityAllAssetsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root view, and the ids here take slots 1 to 8; for example, R.id.pic_rv lands
     * in bindings[4] and is cast to RecyclerView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_mask, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.pic_rv, 4);
        sViewsWithIds.put(R.id.add_asset_button, 5);
        sViewsWithIds.put(R.id.sort_by_time_button, 6);
        sViewsWithIds.put(R.id.delete_area_view, 7);
        sViewsWithIds.put(R.id.delete_area_tv, 8);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // non-zero while a binding pass is pending
    private long mDirtyFlags = -1L;

    public ActivityAllAssetsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root plus the eight ids in sViewsWithIds; no included layouts are
        // mapped because sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAllAssetsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in a different order from their slot numbers, so slot 5, from
        // add_asset_button, comes first; each cast fails if the layout gives that id a view of
        // another type.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (View) bindings[1]
            , (RecyclerView) bindings[4]
            , (NestedScrollView) bindings[3]
            , (TextView) bindings[6]
            , (TitleBar) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's plain tag, then setRootTag attaches this binding to the root so later
        // bind calls on that view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is requested only after every view field is set.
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
            // Any non-zero value counts, including the initial -1 and the 0x1 set by
            // invalidateAll.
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
        return false;
    }

    /**
     * No expression reads data here, so a pass only resets the flag to zero, after which
     * hasPendingBindings returns false.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
}
