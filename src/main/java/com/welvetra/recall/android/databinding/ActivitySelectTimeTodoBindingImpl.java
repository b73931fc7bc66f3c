package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivitySelectTimeTodoBindingImpl extends ActivitySelectTimeTodoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the mapBindings array, with the root at slot 0. A new id needs
        // a free slot here and a matching rise in the count passed to mapBindings.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.date_picker, 2);
        sViewsWithIds.put(R.id.deadline_layout, 3);
        sViewsWithIds.put(R.id.tip1, 4);
        sViewsWithIds.put(R.id.deadline, 5);
        sViewsWithIds.put(R.id.alert_time_layout, 6);
        sViewsWithIds.put(R.id.tip2, 7);
        sViewsWithIds.put(R.id.alert_time, 8);
        sViewsWithIds.put(R.id.repeat_layout, 9);
        sViewsWithIds.put(R.id.tip3, 10);
        sViewsWithIds.put(R.id.repeat, 11);
    }
    // views
    @NonNull
    private final LinearLayout containerLayout;
    // pending binding flags, all set until the first rebind
    private long dirtyFlags = -1L;

    public ActivitySelectTimeTodoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 sizes the array as the root plus eleven ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySelectTimeTodoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order. For example, alertTime is first
        // and takes bindings[8] because R.id.alert_time maps to 8, and datePicker takes slot 2.
        // Mixing up two slots of the same type would compile but bind the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.welvetra.recall.android.view.datepick.DatePicker) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the marker tag mapBindings used on the root before setRootTag attaches this
        // binding to it.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets the pending flags and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags start at -1L and are 0x2L after invalidateAll, so this is true until
            // executeBindings zeroes them.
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
        // Id 2 alone maps to setAlertViewModel. Other ids give false, and a value of the wrong
        // type fails the cast.
        if (2 == variableId) {
            setAlertViewModel((com.welvetra.recall.android.alert.AlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlertViewModel(@Nullable com.welvetra.recall.android.alert.AlertViewModel AlertViewModel) {
        // Only stores the model. It sets no dirty flag and requests no rebind.
        this.alertViewModel = AlertViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, matching the 0 local field count, so there are no
        // changes to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Updates no views. Zeroing the flags makes hasPendingBindings false until
            // invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }
}
