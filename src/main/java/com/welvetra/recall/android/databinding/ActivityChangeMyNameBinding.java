/*
 * Holds final references to the title bar, two text views, and an edit text with its enclosing
 * layout from the activity_change_my_name layout, plus a bindable UserViewModel slot. The inflate
 * overloads create that layout through ViewDataBinding.inflateInternal, and the bind overloads
 * attach to a view already inflated from it. Each overload without a component argument passes
 * DataBindingUtil's default component to its deprecated counterpart. A subclass supplies the views
 * through the constructor and implements setUserViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityChangeMyNameBinding extends ViewDataBinding {
    @NonNull
    public final EditText editText;
    @NonNull
    public final RelativeLayout editTextLayout;
    @NonNull
    public final TextView numTip;
    @NonNull
    public final TextView tip;
    @NonNull
    public final TitleBar titleBar;
    /**
     * Null until a subclass's setUserViewModel stores a value. getUserViewModel returns this field
     * as it is.
     */
    @Bindable
    public UserViewModel userViewModel;

    public ActivityChangeMyNameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText editText, RelativeLayout editTextLayout, TextView numTip, TextView tip
        , TitleBar titleBar) {
        // ActivityChangeMyNameBindingImpl passes 0 for _localFieldCount, meaning no observable
        // fields are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.numTip = numTip;
        this.tip = tip;
        this.titleBar = titleBar;
    }
    public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

    @Nullable
    public UserViewModel getUserViewModel() {
        return userViewModel;
    }
    @NonNull
    public static ActivityChangeMyNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the deprecated overload, which inflates with a null root and attachToRoot
        // false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_name, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityChangeMyNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the tree is added to root. With it false, root only supplies
        // layout parameters, and it may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_name, root, attachToRoot, bindingComponent);
    }

    public static ActivityChangeMyNameBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeMyNameBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The view must come from activity_change_my_name, since the result is cast to this class.
        return (ActivityChangeMyNameBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_change_my_name);
    }
}
