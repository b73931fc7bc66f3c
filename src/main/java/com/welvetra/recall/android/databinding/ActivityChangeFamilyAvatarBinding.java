/*
 * Holds typed references to the avatar image, submit text and title bar of
 * activity_change_family_avatar, together with a bindable FamilyViewModel. It offers static
 * inflate and bind entry points keyed by that layout. Subclasses fill the three final view fields
 * through the constructor and must implement setViewModel. getViewModel returns whatever field
 * value is current, which is null until something assigns it.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityChangeFamilyAvatarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView submit;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Public and non-final, so code can assign it directly as well as through setViewModel.
     */
    @Bindable
    public FamilyViewModel viewModel;

    /**
     * The order is avatar, submit, titleBar, while the subclass's id map numbers them 2, 3, 1. The
     * casts must follow this order, not the slot numbers.
     */
    public ActivityChangeFamilyAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView avatar, TextView submit, TitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.submit = submit;
        this.titleBar = titleBar;
    }

    /**
     * Abstract, so the concrete class decides what storing a model involves. Its setVariable
     * routes to this method.
     */
    public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

    @Nullable
    public FamilyViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ActivityChangeFamilyAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent (null root, not attached) through the two-argument overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChangeFamilyAvatarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChangeFamilyAvatarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component may be null; the layout id decides which binding class is built.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_avatar, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityChangeFamilyAvatarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_avatar, null, false, component);
    }

    /**
     * Wraps a view tree already inflated from activity_change_family_avatar.
     */
    public static ActivityChangeFamilyAvatarBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeFamilyAvatarBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for this layout id.
        return (ActivityChangeFamilyAvatarBinding)ViewDataBinding.bind(component, view, R.layout.activity_change_family_avatar);
    }
}
