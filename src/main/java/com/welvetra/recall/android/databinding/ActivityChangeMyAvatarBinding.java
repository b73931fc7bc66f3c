/*
 * Holds final references to the avatar image view, submit text view and title bar of the
 * activity_change_my_avatar layout, plus a bindable UserViewModel slot. The inflate overloads
 * create that layout through ViewDataBinding.inflateInternal, and the bind overloads wrap a view
 * already inflated from it. Each overload without a component argument passes DataBindingUtil's
 * default component to its deprecated counterpart.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityChangeMyAvatarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final TitleBar titleBar;
    /**
     * Null until a subclass's setUserViewModel stores a value.
     */
    @Bindable
    public UserViewModel userViewModel;

    public ActivityChangeMyAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView avatar, TextView submit, TitleBar titleBar) {
        // ActivityChangeMyAvatarBindingImpl passes 0 for _localFieldCount, so no observable fields
        // are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        // The parameter named submit is stored in the field submitButton.
        this.submitButton = submit;
        this.titleBar = titleBar;
    }
    public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

    @Nullable
    public UserViewModel getUserViewModel() {
        return userViewModel;
    }
    @NonNull
    public static ActivityChangeMyAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the deprecated overload, which inflates with a null root and attachToRoot
        // false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_avatar, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityChangeMyAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Root may be null. When attachToRoot is false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_avatar, root, attachToRoot, bindingComponent);
    }

    public static ActivityChangeMyAvatarBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeMyAvatarBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The view must come from activity_change_my_avatar, because the returned binding is cast
        // to this class.
        return (ActivityChangeMyAvatarBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_change_my_avatar);
    }
}
