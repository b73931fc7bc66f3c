/*
 * Implements the name-editing binding for a UserViewModel. It finds the title bar, tip, edit text
 * layout, edit text and count text under a RelativeLayout root, and tracks pending rebinds in a
 * lock-guarded dirtyFlags value. setVariable sends variable id 8 to setUserViewModel, which only
 * stores the reference. invalidateAll marks the binding dirty and executeBindings clears that
 * mark.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public class ActivityChangeMyNameBindingImpl extends ActivityChangeMyNameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so these five ids fill slots 1 to 5.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.tip, 2);
        sViewsWithIds.put(R.id.editText_layout, 3);
        sViewsWithIds.put(R.id.editText, 4);
        sViewsWithIds.put(R.id.num_tip, 5);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityChangeMyNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 6: the root plus five mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityChangeMyNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects editText, editTextLayout, numTip, tip, titleBar, so the slots go in
        // as 4, 3, 5, 2, 1. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (EditText) bindings[4]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TitleBar) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag, then records this binding on the root view for later lookups.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers have already set dirtyFlags to all ones. This call replaces that with
        // 0x2 and requests the first rebind.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means pending. The read uses the same lock as the writes.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stays true only for id 8. A non-null value of another type throws ClassCastException in
        // the cast.
        boolean variableSet = true;
        // 8 is the id of the user view model variable
        if (8 == variableId) {
            setUserViewModel((com.welvetra.recall.android.my.UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserViewModel(@Nullable com.welvetra.recall.android.my.UserViewModel UserViewModel) {
        // Accepts null. dirtyFlags is unchanged and no rebind is requested.
        this.userViewModel = UserViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so nothing here triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the flags, so hasPendingBindings returns false until the next
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
