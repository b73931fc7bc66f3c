/*
 * Declares the views of the all-alerts list layout as final fields, holds a bindable
 * AlertViewModel, and provides static inflate and bind entry points for
 * R.layout.activity_all_alert_list. The overloads without a component argument pass
 * DataBindingUtil's default component on to the deprecated component overloads. Those overloads
 * call inflateInternal or ViewDataBinding.bind and cast the result to this type. The view model is
 * read through getViewModel and written only through the abstract setViewModel, so the subclass
 * decides how a new value is stored.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.alert.AlertViewModel;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivityAllAlertListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout createAlertLayout;

    @NonNull
    public final LinearLayout createBirthdayLayout;

    @NonNull
    public final LinearLayout createTodoLayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout noAlertLayout;

    @NonNull
    public final TextView notAlertTip2;

    @NonNull
    public final PullRefreshView pullRefreshView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout titleBar;

    @NonNull
    public final LinearLayout titlePopLayout;

    @NonNull
    public final TextView tvTitle;

    @Bindable
    public AlertViewModel viewModel;

    /**
     * The subclass must pass the eleven views in exactly this order. Several share a type
     * (LinearLayout and TextView), so a swap would compile and put the wrong view in a field.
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

    @Nullable
    public AlertViewModel getViewModel() {
        // Returns whatever was last set, or null if nothing was.
        return viewModel;
    }

    @NonNull
    public static ActivityAllAlertListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAllAlertListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root gives layout parameters; attachToRoot decides whether the view is also
        // added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAllAlertListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {;
        // The cast relies on the layout resource resolving to a binding of this type.
        return (ActivityAllAlertListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_alert_list, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAllAlertListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the four-argument overload with a null parent and attachToRoot false.
        return (ActivityAllAlertListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_alert_list, null, false, component);
    }

    public static ActivityAllAlertListBinding bind(@NonNull View view) {
        // Wraps a view tree already inflated from this layout instead of creating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllAlertListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAllAlertListBinding)ViewDataBinding.bind(component, view, R.layout.activity_all_alert_list);
    }

    /**
     * Generic setVariable calls route here for the view model's variable id, so each concrete
     * subclass implements the storage.
     */
    public abstract void setViewModel(@Nullable AlertViewModel viewModel);
}
