/*
 * Binds an inflated layout to a title bar, two option rows with their checkboxes and a submit text
 * view. The public constructor walks the view tree once through ViewDataBinding.mapBindings and
 * passes the found views to the parent constructor. A dirtyFlags value, guarded by this object's
 * monitor, records whether a rebind is pending: invalidateAll sets it and executeBindings clears
 * it. setVariable sends variable id 4 to setViewModel, which only stores the reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public class ActivityChangeFamilyInvitePrivilegeBindingImpl extends ActivityChangeFamilyInvitePrivilegeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the bindings array. Slot 0 is kept for the root layout, so
        // these six ids fill slots 1 to 6.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.only_myself_layout, 2);
        sViewsWithIds.put(R.id.only_myself_checkbox, 3);
        sViewsWithIds.put(R.id.all_family_member_layout, 4);
        sViewsWithIds.put(R.id.all_family_member_checkbox, 5);
        sViewsWithIds.put(R.id.submit, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityChangeFamilyInvitePrivilegeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 7: the root at slot 0 plus the six mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityChangeFamilyInvitePrivilegeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not in slot order, so slot 5
        // (all-members checkbox) comes first and slot 1 (title bar) comes last. The 0 tells the
        // parent that no observable fields are watched.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[5]
            , (RelativeLayout) bindings[4]
            , (CheckBox) bindings[3]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[6]
            , (TitleBar) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag on the root layout, then records this binding on the root view so a later
        // bind or lookup on that view finds it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers have already run by this point, so dirtyFlags changes from all ones
        // to 0x2 here and a first rebind is requested.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending. The check reads the flags under the same lock
            // that invalidateAll and executeBindings use to write them.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The whole value is overwritten rather than OR-ed, so earlier flag bits are dropped.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stays true only for id 4. Any other id returns false and leaves the view model
        // unchanged.
        boolean variableSet = true;
        // 4 is the id of the view model variable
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
        // Only stores the value, which may be null. It neither changes dirtyFlags nor requests a
        // rebind.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, because the parent received 0, so a change never
        // triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the flags, so hasPendingBindings returns false until invalidateAll runs
            // again. No view property is written.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
