/*
 * Binds the aide chat screen's views to the fields of its superclass. The static table gives ten
 * view ids the slots 1 to 10, and the public constructor hands that table to mapBindings, which
 * walks the inflated tree and fills an 11-slot array whose slot 0 is the root. The private
 * constructor casts each slot into a superclass field, tags the root with this binding and marks
 * it dirty. Dirty state lives in mDirtyFlags and is always read or written while synchronized on
 * this: invalidateAll sets it and requests a rebind, and executeBindings clears it.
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

public class ActivityAideChatBindingImpl extends ActivityAideChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.help, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.input_bar, 6);
        sViewsWithIds.put(R.id.input_edittext, 7);
        sViewsWithIds.put(R.id.arrow_up, 8);
        sViewsWithIds.put(R.id.send, 9);
        sViewsWithIds.put(R.id.aide_inputting, 10);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityAideChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 is the ten mapped ids plus slot 0 for the root; an id added to the table
        // needs this count raised so its slot fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityAideChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order (slot
        // 10, aide_inputting, comes first). A new view has to match both its slot and its position
        // here. The 0 local field count means no observable is tracked, which is why onFieldChange
        // can return false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared first, and then setRootTag stores this binding on the root
        // view so it can be found from that view later.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x2L is enough for hasPendingBindings to report true until
                // executeBindings resets the flags to zero.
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
        // Variable id 1 is the only one accepted. Any other id returns false so the caller knows
        // the variable is not part of this layout. A value that is not an AideViewModel makes the
        // cast throw ClassCastException.
        if (1 == variableId) {
            setAideViewModel((com.welvetra.recall.android.aide.AideViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAideViewModel(@Nullable com.welvetra.recall.android.aide.AideViewModel AideViewModel) {
        // Only stores the model; it neither sets a dirty bit nor requests a rebind.
        this.mAideViewModel = AideViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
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
