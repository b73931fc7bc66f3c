/*
 * Concrete holder for activity_change_family_avatar that maps four slots from the root view: the
 * LinearLayout root at 0, then title_bar, avatar and submit at 1 to 3. It casts them into the
 * parent's fields. setVariable routes variable id 4 to setViewModel, which only stores the
 * reference. dirtyFlags, guarded by the instance lock, flags a pending rebind that executeBindings
 * clears.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;

public class ActivityChangeFamilyAvatarBindingImpl extends ActivityChangeFamilyAvatarBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // title_bar gets slot 1, yet it is passed third as titleBar because the cast order follows
        // the parent's parameters.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.submit, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public ActivityChangeFamilyAvatarBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // The size 4 is the highest slot index, 3, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityChangeFamilyAvatarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets 2L rather than the 1L of the other holders. hasPendingBindings tests only for
            // non-zero, so either value reports pending work.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
          boolean variableSet = true;
        // Only id 4 is accepted. A non-null object of another type makes the cast throw
        // ClassCastException, and any other id returns false so the caller knows nothing was set.
        if (4 == variableId) {
            setViewModel((FamilyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FamilyViewModel ViewModel) {
        // Stores the reference only. It does not touch dirtyFlags or call requestRebind, and
        // executeBindings reads no variable, so no view changes as a result.
        this.viewModel = ViewModel;
    }

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With no observed fields, a change never triggers a rebind.
		return false;
	}
}
