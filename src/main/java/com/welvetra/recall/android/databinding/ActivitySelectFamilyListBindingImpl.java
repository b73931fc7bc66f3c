/*
 * Concrete binding for the family-list layout. mapBindings fills a four-slot array, with the root
 * at slot 0 and the title bar, pull refresh view and recycler at slots 1 to 3, which the private
 * constructor hands to the parent in its own parameter order. setVariable routes the one known
 * variable id to setViewModel. A dirty-flag word under the instance lock tracks pending rebinds;
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public class ActivitySelectFamilyListBindingImpl extends ActivitySelectFamilyListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.pull_refresh_view, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySelectFamilyListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySelectFamilyListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order: bindings[2] goes first as the pull refresh view
        // and bindings[1] goes last as the title bar.
        super(bindingComponent, root, 0
            , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the generated binding id of this layout's view model variable
        if (4 == variableId) {
            // Any other id returns false, telling the caller this binding has no such variable; a
            // value of the wrong type for id 4 throws ClassCastException at this cast.
            setViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested, so nothing on
        // screen changes from this call.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
