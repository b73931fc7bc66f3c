/*
 * Builds the phone-number invite binding over a LinearLayout root with a TitleBar, an EditText and
 * a submit TextView. It keeps no view in step with the model: the binding neither writes nor reads
 * the text field. invalidateAll queues one pass, executeBindings only clears it, and setViewModel
 * just stores the reference.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public class ActivityInviteMemberFromPhoneNumBindingImpl extends ActivityInviteMemberFromPhoneNumBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.editText, 2);
        sViewsWithIds.put(R.id.submit, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // StateFields
    private long dirtyFlags = -1;

    public ActivityInviteMemberFromPhoneNumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityInviteMemberFromPhoneNumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields; the EditText (slot 2), submit (slot 3) and TitleBar (slot 1) follow
        // the superclass parameter order.
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (TextView) bindings[3]
            , (TitleBar) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then links the binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves a pending pass, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The initial-pass flag; executeBindings() just clears it.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable is registered, so there is never a change to handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 selects viewModel; other ids report false.
        if (4 == variableId) {
            setViewModel((FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FamilyViewModel viewModel) {
        // Stores the model only: no flag, no notification, no rebind.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        // Ends the pass by clearing every flag under the lock hasPendingBindings also takes.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
