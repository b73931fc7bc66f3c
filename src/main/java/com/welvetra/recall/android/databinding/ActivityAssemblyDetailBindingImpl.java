/*
 * Concrete holder for activity_assembly_detail that locates the layout's views and hands them to
 * the abstract parent. The public constructor has mapBindings walk the root view into a 33-slot
 * array: the two containers sit at slots 0 and 1, and the id-tagged views sit at the slots given
 * by sViewsWithIds. The private constructor casts each slot to the type the parent expects. A
 * dirtyFlags word, guarded by the instance lock, records whether a rebind is pending:
 * invalidateAll sets it and schedules a pass, and executeBindings clears it and updates no view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public class ActivityAssemblyDetailBindingImpl extends ActivityAssemblyDetailBinding {
    /**
     * With no included layouts, mapBindings fills slots only from view tags and sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * For example, R.id.spb maps to 8, so that view lands in bindings[8] and becomes the parent's
     * progressBar. Indices start at 2 because 0 and 1 are taken by rootLayout and frameLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_mask, 2);
        sViewsWithIds.put(R.id.ll_tool_bar, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.iv_menu, 6);
        sViewsWithIds.put(R.id.banner_photos, 7);
        sViewsWithIds.put(R.id.spb, 8);
        sViewsWithIds.put(R.id.ll_bottom_bar_all, 9);
        sViewsWithIds.put(R.id.ll_bottom_bar, 10);
        sViewsWithIds.put(R.id.edit_layout, 11);
        sViewsWithIds.put(R.id.iv_edit, 12);
        sViewsWithIds.put(R.id.tv_edit, 13);
        sViewsWithIds.put(R.id.iv_music, 14);
        sViewsWithIds.put(R.id.tv_music, 15);
        sViewsWithIds.put(R.id.assets_layout, 16);
        sViewsWithIds.put(R.id.iv_asset, 17);
        sViewsWithIds.put(R.id.tv_asset, 18);
        sViewsWithIds.put(R.id.ll_bottom_bar_edit, 19);
        sViewsWithIds.put(R.id.delete_layout, 20);
        sViewsWithIds.put(R.id.iv_delete, 21);
        sViewsWithIds.put(R.id.tv_delete, 22);
        sViewsWithIds.put(R.id.sort_layout, 23);
        sViewsWithIds.put(R.id.iv_sort, 24);
        sViewsWithIds.put(R.id.tv_sort, 25);
        sViewsWithIds.put(R.id.clip_time_layout, 26);
        sViewsWithIds.put(R.id.iv_clip, 27);
        sViewsWithIds.put(R.id.tv_clip, 28);
        sViewsWithIds.put(R.id.complete_layout, 29);
        sViewsWithIds.put(R.id.tv_complete_edit, 30);
        sViewsWithIds.put(R.id.ll_add_asset, 31);
        sViewsWithIds.put(R.id.tv_add_asset, 32);
    }

    /**
     * Slot 0 is the root container. It is kept here because the parent exposes no field for it.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final FrameLayout frameLayout;

    /**
     * Starts with every bit set, so the binding reports pending work from creation until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public ActivityAssemblyDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // 33 is the highest slot index used, 32, plus one. The count must exceed every index in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private ActivityAssemblyDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so nothing in this layout is observed, matching onFieldChange
        // returning false. Each cast picks the slot that sViewsWithIds gave that id: bindings[16]
        // is assets_layout, the parent's first view parameter.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[16]
            , (com.welvetra.recall.android.ui.banner.Banner) bindings[7]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[23]
            , (pt.tornelas.segmentedprogressbar.SegmentedProgressBar) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find this view, which leaves the view's
        // tag free for other use.
        this.rootLayout.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[1];
        this.frameLayout.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding from that view
        // returns this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings, so a binding pass runs before the
        // first frame is drawn.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Every read and write of dirtyFlags holds this instance's lock, so a reset here cannot
        // interleave with invalidateAll.
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value counts as pending in hasPendingBindings.
            this.dirtyFlags = 1L;
        }
        // Called after the lock is released, so scheduling the rebind does not happen while
        // holding this binding's lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId and stores nothing.
        return true;
    }

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Returning false means no field change ever triggers a rebind.
		return false;
	}
}
