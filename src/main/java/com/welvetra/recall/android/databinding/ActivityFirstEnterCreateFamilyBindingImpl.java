/*
 * Fills the view fields of ActivityFirstEnterCreateFamilyBinding from the inflated
 * activity_first_enter_create_family layout, whose root is a FrameLayout. setViewModel only stores
 * the model and onFieldChange handles nothing. As a result, hasPendingBindings is true only from
 * invalidateAll until the next pass resets dirtyFlags.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

/**
 * The layout has no binding expressions, so no field is observed and executeBindings() only clears the flags.
 */
public class ActivityFirstEnterCreateFamilyBindingImpl extends ActivityFirstEnterCreateFamilyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the twelve listed ids; with the root in slot 0 that makes the 13 slots
     * given to mapBindings. The private constructor reads the slots back by the same numbers, for
     * example title_bar from slot 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.content1, 2);
        sViewsWithIds.put(R.id.family_image1, 3);
        sViewsWithIds.put(R.id.tip1, 4);
        sViewsWithIds.put(R.id.tip2, 5);
        sViewsWithIds.put(R.id.create_family, 6);
        sViewsWithIds.put(R.id.content2, 7);
        sViewsWithIds.put(R.id.family_image2, 8);
        sViewsWithIds.put(R.id.family_name, 9);
        sViewsWithIds.put(R.id.tip3, 10);
        sViewsWithIds.put(R.id.invite, 11);
        sViewsWithIds.put(R.id.publish, 12);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    // StateFields
    private long dirtyFlags = -1;

    public ActivityFirstEnterCreateFamilyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityFirstEnterCreateFamilyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so the base class keeps no observers. The views follow the
        // superclass parameter order, not slot order.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[6]
            , (ImageView) bindings[3]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[10]
            , (TitleBar) bindings[1]
            );
        // The root FrameLayout is kept only here, and its tag is reset once it is in slot 0.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first pass, so a rebind is pending right after construction.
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
                // Flag 1 marks the initial pass; executeBindings() has no work to do for it beyond clearing the
                // flags.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Always false: nothing was registered, so nothing can be marked dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is viewModel's variable id; any other id returns false.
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
        // Only stores the reference: no dirty flag, no notification and no rebind, since no view
        // reads the model.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        // Cleared under the same lock hasPendingBindings takes to read the field.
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
