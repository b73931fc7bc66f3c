/*
 * Typed view holder for activity_select_time_birthday, with a DatePicker, a LunarDatePicker, a
 * Switch and a TitleBar as final fields, plus a bindable FamilyViewModel slot whose setter a
 * subclass implements. The static inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's resource id. The
 * non-deprecated overloads pass DataBindingUtil.getDefaultComponent() as the component.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.datepick.DatePicker;
import com.welvetra.recall.android.view.datepick.lunar.LunarDatePicker;

public abstract class ActivitySelectTimeBirthdayBinding extends ViewDataBinding {
    @NonNull
    public final DatePicker datePicker;
    @NonNull
    public final LunarDatePicker lunarDatePicker;
    @NonNull
    public final Switch switchButton;
    @NonNull
    public final TitleBar titleBar;
    @Bindable
    public FamilyViewModel viewModel;

    /**
     * Each view is assigned exactly once here; a subclass supplies them in the parameter order
     * date picker, lunar picker, switch, title bar, casting each from its own slot array.
     */
    public ActivitySelectTimeBirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DatePicker datePicker
        , LunarDatePicker lunarDatePicker
        , Switch switchButton
        , TitleBar titleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.datePicker = datePicker;
        this.lunarDatePicker = lunarDatePicker;
        this.switchButton = switchButton;
        this.titleBar = titleBar;
    }
    /**
     * The subclass decides whether setting the model marks anything dirty; getViewModel returns
     * the last stored reference, or null.
     */
    public abstract void setViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel viewModel);

    @Nullable
    public com.welvetra.recall.android.family.FamilyViewModel getViewModel() {
        return viewModel;
    }
    @NonNull
    public static ActivitySelectTimeBirthdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is true the inflated root is added to root; the binding is returned in
     * both cases.
     */
    @NonNull
    @Deprecated
    public static ActivitySelectTimeBirthdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySelectTimeBirthdayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_time_birthday, root, attachToRoot, component);
    }
    /**
     * No parent and attachToRoot false, so the root comes back detached and its layout attributes
     * are not resolved against a container.
     */
    @NonNull
    public static ActivitySelectTimeBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectTimeBirthdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySelectTimeBirthdayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_time_birthday, null, false, component);
    }
    public static ActivitySelectTimeBirthdayBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of an activity_select_time_birthday inflation for the cast to
     * hold.
     */
    @Deprecated
    public static ActivitySelectTimeBirthdayBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySelectTimeBirthdayBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_time_birthday);
    }
}
