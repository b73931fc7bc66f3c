/*
 * Concrete binding for the location-search layout. mapBindings fills nine slots, with the root at
 * 0 and eight id'd views at 1 to 8, and the private constructor casts each into the parent's
 * parameter order. setVariable routes one variable id to setViewModel, which only stores the
 * reference. A dirty-flag word under the instance lock tracks whether a rebind is pending;
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertViewModel;

public class ActivitySelectSearchLocBindingImpl extends ActivitySelectSearchLocBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers are the indexes into the bindings array; for example R.id.clear maps to 4,
        // so bindings[4] becomes clearButton, the first view argument.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.search_bar, 2);
        sViewsWithIds.put(R.id.search, 3);
        sViewsWithIds.put(R.id.clear, 4);
        sViewsWithIds.put(R.id.rv_loc, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.rl_permissions_view, 7);
        sViewsWithIds.put(R.id.tv_permission, 8);
    }

    public ActivitySelectSearchLocBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySelectSearchLocBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (com.gcssloop.widget.RCLinearLayout) bindings[2]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // The root has no separate field here; slot 0 was passed as coordinatorLayout, so its tag
        // is cleared through that field before setRootTag attaches this binding to the root.
        this.coordinatorLayout.setTag(null);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the generated binding id of this layout's view model variable
        if (2 == variableId) {
            // Other ids return false; a value of another type for this id throws
            // ClassCastException at the cast.
            setViewModel((AlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable AlertViewModel ViewModel) {
        // No dirty bit or rebind follows, so views are not refreshed by this call.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
