/*
 * Binds activity_edit_alert_birthday. The static table gives each of the thirteen view ids a slot,
 * and mapBindings fills a fourteen-entry array from the inflated root. The constructor then hands
 * those views to the superclass fields. A dirty-flag word, guarded by the instance lock, records
 * whether a rebind is pending; invalidateAll sets it and executeBindings clears it. The two view
 * model setters only store their reference, so handing in a model marks nothing dirty and triggers
 * no rebind.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

/**
 * Concrete binding for activity_edit_alert_birthday. No expression reads either view model, so
 * executeBindings only clears the dirty flags.
 */
public class ActivityEditAlertBirthdayBindingImpl extends ActivityEditAlertBirthdayBinding  {

    /**
     * No included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the thirteen named views take slots 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.time_layout, 3);
        sViewsWithIds.put(R.id.date, 4);
        sViewsWithIds.put(R.id.time_hint, 5);
        sViewsWithIds.put(R.id.alert_layout, 6);
        sViewsWithIds.put(R.id.alert, 7);
        sViewsWithIds.put(R.id.bind_family_member_layout, 8);
        sViewsWithIds.put(R.id.bind_family_member_tip, 9);
        sViewsWithIds.put(R.id.family_member_layout, 10);
        sViewsWithIds.put(R.id.family_member, 11);
        sViewsWithIds.put(R.id.delete_family_member, 12);
        sViewsWithIds.put(R.id.delete_alert, 13);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true from construction, even before the
     * constructor's invalidateAll narrows the flags to 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityEditAlertBirthdayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 14 is the root plus the thirteen ids in sViewsWithIds, so a view added to
        // that table needs this count raised as well.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityEditAlertBirthdayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange never has one
        // to report. The casts follow the superclass parameter order, not slot order: bindings[7]
        // is R.id.alert and bindings[1] is R.id.title_bar. Each index must therefore match the
        // slot the static table gave that id.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout put on the root view. setRootTag then stores this binding on
        // the root, which is how DataBindingUtil.getBinding finds it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the "all" bit, past the two bits of the view model variables.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with the writes in invalidateAll and executeBindings, so this read sees
        // the latest value from either.
        synchronized(this) {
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
            // Unknown ids return false, which tells the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlertViewModel(@Nullable com.welvetra.recall.android.alert.AlertViewModel AlertViewModel) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mAlertViewModel = AlertViewModel;
    }
    @Override
    public void setFamilyViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel FamilyViewModel) {
        this.mFamilyViewModel = FamilyViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
