/*
 * Fills the nine view fields of ActivitySelectTodoAlertTimeBinding from the inflated alert-time
 * layout and keeps a FamilyViewModel. The constructor maps the tree into a ten-slot array, casts
 * each slot into the superclass parameter, tags the root, and calls invalidateAll. executeBindings
 * runs after requestRebind but only resets dirtyFlags, so none of the nine views is written from
 * the view model.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivitySelectTodoAlertTimeBindingImpl extends ActivitySelectTodoAlertTimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot in the mapped array, with the root LinearLayout in slot 0,
        // so slots 0 to 9 are used.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.tip1, 2);
        sViewsWithIds.put(R.id.time, 3);
        sViewsWithIds.put(R.id.alert_layout, 4);
        sViewsWithIds.put(R.id.tip2, 5);
        sViewsWithIds.put(R.id.alert, 6);
        sViewsWithIds.put(R.id.repeat_layout, 7);
        sViewsWithIds.put(R.id.tip3, 8);
        sViewsWithIds.put(R.id.repeat, 9);
    }
    // views
    @NonNull
    private final LinearLayout containerLayout;
    // pending binding flags, all set until the first rebind
    private long dirtyFlags = -1L;

    public ActivitySelectTodoAlertTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 equals the root plus nine ids. Any new id needs both a slot here and a larger
        // count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySelectTodoAlertTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is the superclass's, not slot order. For instance, alert comes first
        // from slot 6 because R.id.alert maps to 6, and time comes from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the marker tag mapBindings used on the root, and setRootTag then associates this
        // binding with the root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Marks bindings pending and schedules executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // -1L at construction and 0x2L after invalidateAll are both nonzero, so bindings count
            // as pending until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable accepted. Other ids return false, and a non-FamilyViewModel
        // value throws at the cast.
        if (4 == variableId) {
            setFamilyViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFamilyViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel FamilyViewModel) {
        // Stores the reference only. No flag is set and no rebind is requested.
        this.familyViewModel = FamilyViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, in line with the 0 local field count passed up, so every change
        // report is declined.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Writes no view. Resetting to 0 ends the pending state reported by
            // hasPendingBindings.
            this.dirtyFlags = 0;
        }
    }
}
