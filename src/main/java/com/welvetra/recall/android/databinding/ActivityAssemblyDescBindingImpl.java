/*
 * Concrete binding for the description layout, whose root is an RCLinearLayout. The id table
 * places the EditText and the two text views in slots 1 to 3, and the private constructor casts
 * them into the base fields. With no layout variables, setVariable stores nothing, and
 * executeBindings only clears the flag that invalidateAll sets and hasPendingBindings reads.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gcssloop.widget.RCLinearLayout;
import com.welvetra.recall.android.R;

public class ActivityAssemblyDescBindingImpl extends ActivityAssemblyDescBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_desc, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
        sViewsWithIds.put(R.id.tv_ok, 3);
    }
    // views
    @NonNull
    private final RCLinearLayout mboundView0;
    // non-zero while a binding pass is pending
    private long mDirtyFlags = -1L;

    public ActivityAssemblyDescBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in bindings[0] plus the three ids above; sIncludes is null, so no
        // included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAssemblyDescBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in order 1, 2, 3, matching etDesc, tvCancel and tvOk.
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // The layout's root must be an RCLinearLayout or this cast fails; its plain tag is then
        // cleared.
        this.mboundView0 = (RCLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and asks for the first rebind after every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id maps to the clickListener field, so nothing is stored for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound from data, so clearing the flag is the whole pass.
            mDirtyFlags = 0x0L;
        }
    }
}
