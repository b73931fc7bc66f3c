package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import c.f0_2;
import c.h0_2;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertViewModel;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

/**
 * Holds the views of activity_all_alert_list and the bindable viewModel variable.
 */
public abstract class ActivityAllAlertListBinding extends ViewDataBinding {
    @f0_2
    public final LinearLayout createAlertLayout;

    @f0_2
    public final LinearLayout createBirthdayLayout;

    @f0_2
    public final LinearLayout createTodoLayout;

    @f0_2
    public final ImageView ivBack;

    @f0_2
    public final LinearLayout noAlertLayout;

    @f0_2
    public final TextView notAlertTip2;

    @f0_2
    public final PullRefreshView pullRefreshView;

    @f0_2
    public final RecyclerView recyclerView;

    @f0_2
    public final RelativeLayout titleBar;

    @f0_2
    public final LinearLayout titlePopLayout;

    @f0_2
    public final TextView tvTitle;

    @Bindable
    public AlertViewModel viewModel;

    /**
     * Parameters are in alphabetical field order; the Impl must pass bindings in this same order.
     */
    public ActivityAllAlertListBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout createAlertLayout, LinearLayout createBirthdayLayout,
            LinearLayout createTodoLayout, ImageView ivBack, LinearLayout noAlertLayout,
            TextView notAlertTip2, PullRefreshView pullRefreshView, RecyclerView recyclerView,
            RelativeLayout titleBar, LinearLayout titlePopLayout, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.createAlertLayout = createAlertLayout;
        this.createBirthdayLayout = createBirthdayLayout;
        this.createTodoLayout = createTodoLayout;
        this.ivBack = ivBack;
        this.noAlertLayout = noAlertLayout;
        this.notAlertTip2 = notAlertTip2;
        this.pullRefreshView = pullRefreshView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.titlePopLayout = titlePopLayout;
        this.tvTitle = tvTitle;
    }

    @h0_2
    public AlertViewModel getViewModel() {
        // Returns null until a view model has been set.
        return viewModel;
    }

    @f0_2
    public static ActivityAllAlertListBinding inflate(@f0_2 LayoutInflater inflater) {
        // Uses the default binding component, null unless set globally.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @f0_2
    public static ActivityAllAlertListBinding inflate(@f0_2 LayoutInflater inflater,
            @h0_2 ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the result is not added to root.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @f0_2
    public static ActivityAllAlertListBinding inflate(@f0_2 LayoutInflater inflater,
            @h0_2 ViewGroup root, boolean attachToRoot, @h0_2 Object component) {;
        // A layout that does not generate this binding class makes the cast throw
        // ClassCastException.
        return (ActivityAllAlertListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_alert_list, root, attachToRoot, component);
    }

    @Deprecated
    @f0_2
    public static ActivityAllAlertListBinding inflate(@f0_2 LayoutInflater inflater,
            @h0_2 Object component) {
        return (ActivityAllAlertListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_alert_list, null, false, component);
    }

    public static ActivityAllAlertListBinding bind(@f0_2 View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllAlertListBinding bind(@f0_2 View view, @h0_2 Object component) {
        // The view must come from activity_all_alert_list or the cast fails.
        return (ActivityAllAlertListBinding)ViewDataBinding.bind(component, view, R.layout.activity_all_alert_list);
    }

    /**
     * Implemented by the Impl, which stores the value without scheduling a rebind.
     */
    public abstract void setViewModel(@h0_2 AlertViewModel viewModel);
}
