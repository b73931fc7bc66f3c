package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivityEditAlertTodoBindingImpl extends ActivityEditAlertTodoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to a slot in the bindings array. Slot 0 is reserved for the root
        // layout, which has no entry here, so the ids fill slots 1 to 24.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.todo_name_tip, 2);
        sViewsWithIds.put(R.id.todo_name, 3);
        sViewsWithIds.put(R.id.complete_checkbox, 4);
        sViewsWithIds.put(R.id.remark_layout, 5);
        sViewsWithIds.put(R.id.tip2, 6);
        sViewsWithIds.put(R.id.remark, 7);
        sViewsWithIds.put(R.id.time_layout, 8);
        sViewsWithIds.put(R.id.tip3, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.alert_icon, 11);
        sViewsWithIds.put(R.id.delete_time, 12);
        sViewsWithIds.put(R.id.time_hint, 13);
        sViewsWithIds.put(R.id.location_layout, 14);
        sViewsWithIds.put(R.id.tip4, 15);
        sViewsWithIds.put(R.id.location, 16);
        sViewsWithIds.put(R.id.location_hint, 17);
        sViewsWithIds.put(R.id.family_layout, 18);
        sViewsWithIds.put(R.id.tip5, 19);
        sViewsWithIds.put(R.id.family_name, 20);
        sViewsWithIds.put(R.id.default_family, 21);
        sViewsWithIds.put(R.id.delete_family, 22);
        sViewsWithIds.put(R.id.family_hint, 23);
        sViewsWithIds.put(R.id.delete_alert, 24);
    }
    /**
     * Starts with every bit set; the constructor replaces this value through invalidateAll before
     * any rebind can run.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityEditAlertTodoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count: the root in slot 0 plus the 24 ids above. For example, R.id.time
        // maps to slot 10, and the private constructor casts bindings[10] to TextView for the time
        // field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityEditAlertTodoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange has nothing to
        // react to. Slots are read in the base constructor's alphabetical order, so the indices
        // jump around: alertIcon is the first argument but lives in slot 11.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.EditText) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so that DataBindingUtil.getBinding on that view
        // returns this instance.
        setRootTag(root);
        // Marks everything dirty so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the writes to mDirtyFlags from invalidateAll, hasPendingBindings and
        // executeBindings from interleaving across threads.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Called outside the lock. It schedules a pass that ends in executeBindings rather than
        // running that pass immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending. Once executeBindings sets the flags to 0, this
            // returns false until the next invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 4 is the family view model, 2 the alert view model
        if (4 == variableId) {
            setFamilyViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
        }
        else if (2 == variableId) {
            setAlertViewModel((com.welvetra.recall.android.alert.AlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlertViewModel(@Nullable com.welvetra.recall.android.alert.AlertViewModel AlertViewModel) {
        // Only stores the reference. It sets no dirty bit and requests no rebind, so
        // hasPendingBindings is unaffected.
        this.mAlertViewModel = AlertViewModel;
    }
    @Override
    public void setFamilyViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel FamilyViewModel) {
        this.mFamilyViewModel = FamilyViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields registered there are no observable changes to handle, so every
        // change report is declined.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, because no view here takes its value from a
            // bound expression.
            mDirtyFlags = 0;
        }
    }
}
