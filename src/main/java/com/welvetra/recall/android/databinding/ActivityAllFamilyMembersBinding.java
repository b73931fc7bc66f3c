/*
 * Declares the view references and the view-model slot for the all-family-members layout, plus
 * static factories. inflate builds a tree from R.layout.activity_all_family_members, and bind
 * wraps an existing one. The non-deprecated overloads supply DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated ones, which call ViewDataBinding. The view model sits in a
 * @Bindable field that subclasses set through setViewModel and callers read through getViewModel.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityAllFamilyMembersBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TitleBar titleBar;
    /**
     * Null until setViewModel is called; it is not a constructor argument, so a fresh binding
     * starts without a model.
     */
    @Bindable
    public FamilyViewModel viewModel;

    public ActivityAllFamilyMembersBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RecyclerView recyclerView
            , TitleBar titleBar
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    /**
     * Each subclass decides how a new model is stored and whether views are refreshed;
     * getViewModel just returns whatever was last stored.
     */
    public abstract void setViewModel(@Nullable FamilyViewModel viewModel);

    @Nullable
    public FamilyViewModel getViewModel() {
        return viewModel;
    }



    @NonNull
    public static ActivityAllFamilyMembersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAllFamilyMembersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false leave the inflated tree detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_family_members, null, false, component);
    }


    @NonNull
    public static ActivityAllFamilyMembersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; with attachToRoot true and a non-null root, the
        // tree is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAllFamilyMembersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_family_members, root, attachToRoot, component);
    }

    public static ActivityAllFamilyMembersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllFamilyMembersBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_all_family_members, the layout id
        // passed to the base bind.
        return (ActivityAllFamilyMembersBinding)bind(component, view, R.layout.activity_all_family_members);
    }

}
