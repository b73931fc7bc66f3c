/*
 * Binds the views of the birthday time-selection layout to the fields of
 * ActivitySelectTimeBirthdayBinding and stores a FamilyViewModel. The constructor maps the
 * inflated tree into an array, passes four views to the superclass, tags the root and calls
 * invalidateAll. The rebind this requests reaches executeBindings, which only clears dirtyFlags,
 * so the view model never drives any view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.datepick.DatePicker;
import com.welvetra.recall.android.view.datepick.lunar.LunarDatePicker;

public class ActivitySelectTimeBirthdayBindingImpl extends ActivitySelectTimeBirthdayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot in the array built by mapBindings. Slot 0 is the root
        // LinearLayout, so five slots are used, 0 to 4.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.switch_btn, 2);
        sViewsWithIds.put(R.id.lunar_date_picker, 3);
        sViewsWithIds.put(R.id.date_picker, 4);
    }
    // views
    @NonNull
    private final LinearLayout containerLayout;
    // pending binding flags, all set until the first rebind
    private long dirtyFlags = -1L;

    public ActivitySelectTimeBirthdayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 sizes that array as the root plus four ids. Raising an id's slot above 4 without
        // raising this count would put it out of range.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySelectTimeBirthdayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the superclass parameter order, not slot order, so the date picker comes
        // from slot 4 and the title bar from slot 1.
        super(bindingComponent, root, 0
            , (DatePicker) bindings[4]
            , (LunarDatePicker) bindings[3]
            , (Switch) bindings[2]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root. setRootTag then links this
        // binding to the root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both -1L at construction and 0x2L after invalidateAll are nonzero, so this returns
            // true until executeBindings sets the flags to 0.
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
        // Only id 4 is taken. Any other id returns false, telling the caller this layout has no
        // such variable.
        if (4 == variableId) {
            setViewModel((com.welvetra.recall.android.family.FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel ViewModel) {
        // Only stores the reference. It sets no flag and requests no rebind.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
