/*
 * Holds final references to the views of the activity_change_family_name layout, which are a title
 * bar, two text views, and an edit text with its enclosing layout, plus a bindable FamilyViewModel
 * slot. The static inflate overloads create that layout through ViewDataBinding.inflateInternal,
 * and the bind overloads attach to a view already inflated from it. Each overload without a
 * component argument passes DataBindingUtil's default component to its deprecated counterpart. A
 * subclass supplies the view references through the constructor and implements setViewModel.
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

public abstract class ActivityChangeFamilyNameBinding extends ViewDataBinding {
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
     * Null until a subclass's setViewModel stores a value. getViewModel returns this field as it
     * is.
     */
    @Bindable
    public FamilyViewModel viewModel;

    public ActivityChangeFamilyNameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText editText, RelativeLayout editTextLayout, TextView numTip, TextView tip
        , TitleBar titleBar) {
        // _localFieldCount is how many observable fields the parent tracks.
        // ActivityChangeFamilyNameBindingImpl passes 0.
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
    public static ActivityChangeFamilyNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent: the deprecated overload it calls passes a null root and
        // attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeFamilyNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_name, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityChangeFamilyNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root. With it false, root only
        // supplies layout parameters, and it may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChangeFamilyNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_change_family_name, root, attachToRoot, bindingComponent);
    }

    public static ActivityChangeFamilyNameBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChangeFamilyNameBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // The view must come from activity_change_family_name, since the result is cast to this
        // class.
        return (ActivityChangeFamilyNameBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_change_family_name);
    }
}
