/*
 * Binds the all-alerts list screen's views to its superclass fields and stores the AlertViewModel
 * it is given. A static table gives eleven view ids the slots 1 to 11, and mapBindings fills a
 * twelve-slot array with the root RelativeLayout at slot 0. The private constructor casts the
 * slots into the superclass fields, tags the root with this binding and marks it dirty.
 * setVariable routes variable id 2 to setViewModel. mDirtyFlags tracks pending work under
 * synchronized(this).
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

public class ActivityAllAlertListBindingImpl extends ActivityAllAlertListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.title_pop_layout, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.pull_refresh_view, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.create_alert_layout, 7);
        sViewsWithIds.put(R.id.create_birthday_layout, 8);
        sViewsWithIds.put(R.id.create_todo_layout, 9);
        sViewsWithIds.put(R.id.no_alert_layout, 10);
        sViewsWithIds.put(R.id.not_alert_tip2, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityAllAlertListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: eleven mapped ids plus slot 0 for the root; adding an id means raising
        // this size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAllAlertListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the superclass parameter order, from createAlertLayout at slot 7 to tvTitle
        // at slot 4, not numeric order. A new view needs its slot and its position to agree. The 0
        // means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.welvetra.recall.android.view.pullrefresh.PullRefreshView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single bit 0x2L so hasPendingBindings reports true until
                // executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; other ids return false. A value that is not an
        // AlertViewModel makes the cast throw ClassCastException.
        if (2 == variableId) {
            setViewModel((com.welvetra.recall.android.alert.AlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welvetra.recall.android.alert.AlertViewModel AlertViewModel) {
        // Assigns the inherited bindable field and nothing else: no dirty bit is set and no rebind
        // is requested.
        this.viewModel = AlertViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting to zero is the whole pass, so hasPendingBindings turns false afterwards.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
