/*
 * Concrete binding for a layout holding a title bar, a pull-refresh view and a recycler view. The
 * constructor maps the inflated tree into a four-slot array, passes the three views to the parent,
 * attaches itself to the root and marks itself dirty. Its one variable, a UserViewModel, is only
 * stored, because no view reads from it. executeBindings therefore does nothing but clear the
 * flags that invalidateAll sets and hasPendingBindings reports.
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

public class ActivityNoticeBindingImpl extends ActivityNoticeBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the array that mapBindings fills; slot 0 is left for the
        // root, which has no entry here.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.pull_refresh_view, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces this with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots in all: the root at 0 plus one for each of the three ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means nothing is observed. The views go in the parent's
        // parameter order, not slot order, so they are taken from slot 2, then 3, then 1.
        super(bindingComponent, root, 0
            , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag the root view still carries after mapBindings has read it.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted; any other id returns false, so the caller knows nothing
        // was set.
        if (8 == variableId) {
            setUserViewModel((com.welvetra.recall.android.my.UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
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
            // Flag 0x2 is the only flag here; hasPendingBindings() reports pending work while any bit stays set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
        int localFieldId
        , Object object
        , int fieldId
    ) {
        // No observable fields are registered, so there is never a change to handle.
        return false;
    }


    @Override
    public void setUserViewModel(@Nullable com.welvetra.recall.android.my.UserViewModel UserViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, since
        // executeBindings reads nothing from it.
        this.userViewModel = UserViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No attribute is bound from data, so the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
