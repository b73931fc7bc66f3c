/*
 * Holds typed references to the views of the activity_user_info layout and a slot for a
 * UserViewModel, and provides static factories that inflate that layout or wrap a view that is
 * already inflated. Each inflate or bind overload without a component argument fetches
 * DataBindingUtil's default component and forwards to the overload that takes one. That overload
 * calls ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id and casts the
 * result to this type. A concrete subclass supplies the views through the constructor and
 * implements setViewModel.
 */
package com.welvetra.recall.android.databinding;

import androidx.databinding.Bindable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityUserInfoBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final android.widget.RelativeLayout familyManagementLayout;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final com.welvetra.recall.android.view.TitleBar titleBar;
    @NonNull
    public final android.widget.RelativeLayout userAvatarLayout;
    @NonNull
    public final android.widget.RelativeLayout userNameLayout;
    @Bindable
    public com.welvetra.recall.android.my.UserViewModel mViewModel;
    /**
     * Each view argument is copied into the field of the same name. The three RelativeLayout
     * arguments share a type, so passing them in the wrong order would still compile but wire the
     * wrong layouts.
     */
    public ActivityUserInfoBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView avatarView, android.widget.RelativeLayout familyManagementLayout
        , android.widget.TextView nameView, com.welvetra.recall.android.view.TitleBar titleBar
        , android.widget.RelativeLayout userAvatarLayout, android.widget.RelativeLayout userNameLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.familyManagementLayout = familyManagementLayout;
        this.nameView = nameView;
        this.titleBar = titleBar;
        this.userAvatarLayout = userAvatarLayout;
        this.userNameLayout = userNameLayout;
    }
    public abstract void setViewModel(@Nullable com.welvetra.recall.android.my.UserViewModel viewModel);
    @Nullable
    public com.welvetra.recall.android.my.UserViewModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false inflates the layout detached, so the caller must
        // add the returned root view to a hierarchy itself.
        return (ActivityUserInfoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.activity_user_info, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With a non-null root and attachToRoot true, the inflated layout is added to root; with
        // false, root only supplies layout parameters.
        return (ActivityUserInfoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.activity_user_info, root, attachToRoot, bindingComponent);
    }
    public static ActivityUserInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityUserInfoBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id tells the library which layout the view is expected to come from; the
        // result is cast to this abstract type.
        return (ActivityUserInfoBinding) androidx.databinding.ViewDataBinding.bind(bindingComponent, view, com.welvetra.recall.android.R.layout.activity_user_info);
    }
}
