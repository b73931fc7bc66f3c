/*
 * Fills the six view fields of ActivitySettingBinding from the inflated settings layout and holds
 * a LoginViewModel. The constructor maps the tree into a seven-slot array, casts each slot into
 * the superclass parameter order, tags the root RelativeLayout, and calls invalidateAll. The
 * resulting executeBindings only clears dirtyFlags, so the stored view model updates no view.
 */
package com.welvetra.recall.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each number is a slot in the mapped array, with the root at 0, which gives slots 0 to 6.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.recommend_to_friend_layout, 2);
        sViewsWithIds.put(R.id.feedback_layout, 3);
        sViewsWithIds.put(R.id.account_safe_layout, 4);
        sViewsWithIds.put(R.id.about_layout, 5);
        sViewsWithIds.put(R.id.red_dot, 6);
    }
    // views
    @NonNull
    private final RelativeLayout containerLayout;
    // pending binding flags, all set until the first rebind
    private long dirtyFlags = -1L;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the root plus six ids. Adding an id means giving it a slot above and raising
        // this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order. aboutLayout is first and takes slot 5, because
        // R.id.about_layout maps to 5, and redDot takes slot 6 as a plain View.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.view.View) bindings[6]
            , (com.welvetra.recall.android.view.TitleBar) bindings[1]
            );
        // Unlike the other screens, the root here is a RelativeLayout, and the cast would fail if
        // the layout's root type changed.
        this.containerLayout = (RelativeLayout) bindings[0];
        // Clears the marker tag mapBindings used on the root before setRootTag links this binding
        // to it.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags are nonzero from construction (-1L) and after invalidateAll (0x2L), so
            // this is true until executeBindings runs.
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
        // Only id 7 reaches setLoginViewModel. Any other id returns false, and a value of another
        // type fails the cast.
        if (7 == variableId) {
            setLoginViewModel((com.welvetra.recall.android.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable com.welvetra.recall.android.login.LoginViewModel LoginViewModel) {
        // Keeps the reference only, with no dirty flag and no rebind request.
        this.loginViewModel = LoginViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, matching the 0 count given to the superclass.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Touches no view. Clearing the flags makes hasPendingBindings false until the next
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
