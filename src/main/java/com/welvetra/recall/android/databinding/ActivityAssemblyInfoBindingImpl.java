/*
 * Concrete holder for activity_assembly_info. The public constructor has mapBindings fill a 7-slot
 * array from the root view, with the RCLinearLayout root at slot 0 and the six id-tagged views at
 * slots 1 to 6. The private constructor then casts them into the parent's fields. dirtyFlags, read
 * and written under the instance lock, marks a pending rebind: invalidateAll sets it and schedules
 * a pass, and executeBindings only clears it.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gcssloop.widget.RCLinearLayout;
import com.welvetra.recall.android.R;

public class ActivityAssemblyInfoBindingImpl extends ActivityAssemblyInfoBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array
    static {
        // et_name maps to 1, so bindings[1] is passed first as etName. tv_cancel at 5 is passed
        // second, following the parent's parameter order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_name, 1);
        sViewsWithIds.put(R.id.tv_visible_scope_type, 2);
        sViewsWithIds.put(R.id.tv_visible_scope, 3);
        sViewsWithIds.put(R.id.tv_edit, 4);
        sViewsWithIds.put(R.id.tv_cancel, 5);
        sViewsWithIds.put(R.id.tv_ok, 6);
    }

    @NonNull
    private final RCLinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public ActivityAssemblyInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // The size 7 is the highest slot index, 6, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityAssemblyInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (com.gcssloop.widget.RCLinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root, which leaves the tag free.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags non-zero and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value counts as pending. Starting from -1L, the flag stays pending
            // until executeBindings zeroes it.
            this.dirtyFlags = 1L;
        }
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
        // Returns true for any id but stores nothing, so a listener passed this way does not reach
        // clickListener; only setClickListener assigns it.
        return true;
    }

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observed fields exist (the local field count is 0), so no change ever asks for a
		// rebind.
		return false;
	}
}
