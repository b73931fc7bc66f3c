/*
 * Holds final references to the title bar, two text views, and an edit text with its enclosing
 * layout from the activity_change_my_nickname_in_family layout, plus a bindable FamilyViewModel
 * slot. The static inflate overloads create that layout through ViewDataBinding.inflateInternal,
 * and the bind overloads attach to a view already inflated from it. Each overload without a
 * component argument passes DataBindingUtil's default component to its deprecated counterpart. A
 * subclass passes the views in through the constructor and implements setViewModel.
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
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityChangeMyNicknameInFamilyBinding extends ViewDataBinding {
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
     * Null until a subclass's setViewModel stores a value. getViewModel returns the field as it
     * is.
     */
    @Bindable
    public FamilyViewModel viewModel;

    public ActivityChangeMyNicknameInFamilyBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EditText editText, RelativeLayout editTextLayout, TextView numTip,
            TextView tip, TitleBar titleBar) {
        // _localFieldCount tells the parent how many observable fields to track. The parent keeps
        // the count, and these view fields are set afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.numTip = numTip;
        this.tip = tip;
        this.titleBar = titleBar;
    }
    public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

    @Nullable
    public FamilyViewModel getViewModel() {
        return viewModel;
    }
    @NonNull
    public static ActivityChangeMyNicknameInFamilyBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the deprecated overload, which inflates with a null root and attachToRoot
        // false, so the result has no parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyNicknameInFamilyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_nickname_in_family, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityChangeMyNicknameInFamilyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root. With it false, root only
        // supplies layout parameters, and it may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeMyNicknameInFamilyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // Uses the activity_change_my_nickname_in_family resource, so the returned binding matches
        // the fields declared above.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_my_nickname_in_family, root, attachToRoot, bindingComponent);
    }

    public static ActivityChangeMyNicknameInFamilyBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component to the deprecated overload below.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeMyNicknameInFamilyBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The view must come from activity_change_my_nickname_in_family, since the returned
        // binding is cast to this class.
        return (ActivityChangeMyNicknameInFamilyBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_change_my_nickname_in_family);
    }
}
