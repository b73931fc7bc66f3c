/*
 * Typed view holder for activity_select_family_list, with three final view references and a
 * bindable FamilyViewModel slot; a concrete subclass supplies the views and implements
 * setViewModel. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout's resource id. The non-deprecated overloads differ only in
 * passing DataBindingUtil.getDefaultComponent() as the component.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivitySelectFamilyListBinding extends ViewDataBinding {
    @NonNull
    public final PullRefreshView pullRefreshView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TitleBar titleBar;
    @Bindable
    public FamilyViewModel viewModel;

    /**
     * Views are assigned once here, in the parameter order pull refresh, recycler, title bar; the
     * subclass must cast the right slot for each, or a ClassCastException is thrown while it is
     * built.
     */
    public ActivitySelectFamilyListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PullRefreshView pullRefreshView
        , RecyclerView recyclerView
        , TitleBar titleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pullRefreshView = pullRefreshView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }
    /**
     * The subclass decides whether setting the model also marks views dirty; getViewModel only
     * returns whatever was last stored, or null before any call.
     */
    public abstract void setViewModel(@Nullable com.welvetra.recall.android.family.FamilyViewModel viewModel);

    @Nullable
    public com.welvetra.recall.android.family.FamilyViewModel getViewModel() {
        return viewModel;
    }
    @NonNull
    public static ActivitySelectFamilyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectFamilyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySelectFamilyListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_family_list, root, attachToRoot, component);
    }
    /**
     * With no parent and attachToRoot false, the root comes back detached and its own layout
     * attributes are not resolved against any container.
     */
    @NonNull
    public static ActivitySelectFamilyListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectFamilyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySelectFamilyListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_family_list, null, false, component);
    }
    /**
     * The view must be the root of an activity_select_family_list inflation; the cast to this type
     * relies on that.
     */
    public static ActivitySelectFamilyListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySelectFamilyListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySelectFamilyListBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_family_list);
    }
}
