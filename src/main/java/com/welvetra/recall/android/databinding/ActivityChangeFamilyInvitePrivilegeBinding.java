/*
 * Holds typed references to the views of activity_change_family_invite_privilege (two CheckBoxes,
 * two RelativeLayouts, a submit text and a title bar) together with a bindable FamilyViewModel.
 * Subclasses fill the final view fields through the constructor, in its parameter order, and
 * implement setViewModel; getViewModel returns the stored field. The static inflate and bind
 * overloads without a component pass the default component to the deprecated ones, which call
 * ViewDataBinding with this layout's id.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

/**
 * Abstract, so instances come only from a concrete subclass that supplies the views and the
 * setViewModel body.
 */
public abstract class ActivityChangeFamilyInvitePrivilegeBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox allFamilyMemberCheckbox;

    @NonNull
    public final RelativeLayout allFamilyMemberLayout;

    @NonNull
    public final CheckBox onlyMyselfCheckbox;

    @NonNull
    public final RelativeLayout onlyMyselfLayout;

    @NonNull
    public final TextView submit;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Public and non-final, so it can be assigned directly as well as through setViewModel.
     */
    @Bindable
    public FamilyViewModel viewModel;

    /**
     * CheckBox and RelativeLayout parameters alternate. Swapping the two CheckBoxes, or the two
     * RelativeLayouts, still compiles but wires the wrong view.
     */
    public ActivityChangeFamilyInvitePrivilegeBinding(Object _bindingComponent, View _root,
        int _localFieldCount, CheckBox allFamilyMemberCheckbox, RelativeLayout allFamilyMemberLayout,
        CheckBox onlyMyselfCheckbox, RelativeLayout onlyMyselfLayout, TextView submit, TitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allFamilyMemberCheckbox = allFamilyMemberCheckbox;
        this.allFamilyMemberLayout = allFamilyMemberLayout;
        this.onlyMyselfCheckbox = onlyMyselfCheckbox;
        this.onlyMyselfLayout = onlyMyselfLayout;
        this.submit = submit;
        this.titleBar = titleBar;
    }

    /**
     * What storing the model does, such as whether it schedules a rebind, is left to the subclass.
     */
    public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

    /**
     * Returns the field directly. It is null until a setter or a direct assignment stores a model.
     */
    @Nullable
    public FamilyViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ActivityChangeFamilyInvitePrivilegeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent (null root, not attached) through the two-argument overload,
        // so the caller must attach the returned root.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChangeFamilyInvitePrivilegeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated root is added to root. A non-null root also
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChangeFamilyInvitePrivilegeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component may be null; the layout id decides which binding class is built.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_invite_privilege, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityChangeFamilyInvitePrivilegeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_invite_privilege, null, false, component);
    }

    /**
     * Wraps a view tree already inflated from activity_change_family_invite_privilege instead of
     * inflating a new one.
     */
    public static ActivityChangeFamilyInvitePrivilegeBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeFamilyInvitePrivilegeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for this layout id.
        return (ActivityChangeFamilyInvitePrivilegeBinding)ViewDataBinding.bind(component, view, R.layout.activity_change_family_invite_privilege);
    }
}
