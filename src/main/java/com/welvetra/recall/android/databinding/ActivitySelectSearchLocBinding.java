/*
 * Typed view holder for activity_select_search_loc, covering a search bar with its edit field and
 * clear icon, a location list, a progress bar, a permission panel with its text, and a title bar.
 * It also holds a bindable AlertViewModel slot whose setter a subclass implements. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout's resource id. The non-deprecated overloads pass DataBindingUtil.getDefaultComponent() as
 * the component.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.RCLinearLayout;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertViewModel;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivitySelectSearchLocBinding extends ViewDataBinding {
    @NonNull
    public final ImageView clearButton;
    /**
     * Holds the layout's root view; the concrete subclass fills it from slot 0, so it keeps no
     * separate root field.
     */
    @NonNull
    public final RelativeLayout coordinatorLayout;
    @NonNull
    public final RecyclerView locationRecyclerView;
    @NonNull
    public final TextView permissionText;
    @NonNull
    public final RelativeLayout permissionsView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final RCLinearLayout searchBar;
    @NonNull
    public final TitleBar titleBar;
    @Bindable
    public AlertViewModel viewModel;

    /**
     * Nine views arrive in an order unlike the field declarations; coordinatorLayout and
     * permissionsView share the RelativeLayout type, so swapping their arguments would compile and
     * silently mix up the root with the permission panel.
     */
    public ActivitySelectSearchLocBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView clearButton
        , RelativeLayout coordinatorLayout
        , ProgressBar progressBar
        , RelativeLayout permissionsView
        , RecyclerView locationRecyclerView
        , EditText searchEdit
        , RCLinearLayout searchBar
        , TitleBar titleBar
        , TextView permissionText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.coordinatorLayout = coordinatorLayout;
        this.progressBar = progressBar;
        this.permissionsView = permissionsView;
        this.locationRecyclerView = locationRecyclerView;
        this.searchEdit = searchEdit;
        this.searchBar = searchBar;
        this.titleBar = titleBar;
        this.permissionText = permissionText;
    }
    /**
     * Whether storing the model triggers a rebind is left to the subclass; getViewModel returns
     * the last stored reference, or null.
     */
    public abstract void setViewModel(@Nullable AlertViewModel viewModel);

    @Nullable
    public AlertViewModel getViewModel() {
        return viewModel;
    }
    @NonNull
    public static ActivitySelectSearchLocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectSearchLocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySelectSearchLocBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_search_loc, root, attachToRoot, component);
    }
    /**
     * No parent and attachToRoot false, so the result is a detached root whose layout attributes
     * are not resolved against a container.
     */
    @NonNull
    public static ActivitySelectSearchLocBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectSearchLocBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySelectSearchLocBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_search_loc, null, false, component);
    }
    /**
     * The view must be the root of an activity_select_search_loc inflation for the cast to hold.
     */
    public static ActivitySelectSearchLocBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySelectSearchLocBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySelectSearchLocBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_search_loc);
    }
}
