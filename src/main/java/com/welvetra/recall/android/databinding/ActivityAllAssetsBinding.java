/*
 * Declares the all-assets layout's eight views as non-null final fields and provides static
 * inflate and bind entry points for R.layout.activity_all_assets. The overloads without a
 * component argument fetch DataBindingUtil's default component and forward it to the deprecated
 * component overloads. Those overloads call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind and cast the result to this type. A subclass supplies the views through the
 * constructor, and callers then use the fields directly.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityAllAssetsBinding extends ViewDataBinding {
    @NonNull
    public final TextView addAssetButton;

    @NonNull
    public final TextView deleteAreaTv;

    @NonNull
    public final LinearLayout deleteAreaView;

    /**
     * Typed only as View, so code using it gets no subclass methods without a cast.
     */
    @NonNull
    public final View flMask;

    @NonNull
    public final RecyclerView picRv;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView sortByTimeButton;

    @NonNull
    public final TitleBar titleBar;

    /**
     * The subclass must pass the views in exactly this order. addAssetButton, deleteAreaTv and
     * sortByTimeButton are all TextView, so swapping them would compile and put the wrong view in
     * a field.
     */
    public ActivityAllAssetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView addAssetButton, TextView deleteAreaTv, LinearLayout deleteAreaView, View flMask,
            RecyclerView picRv, NestedScrollView scrollView, TextView sortByTimeButton,
            TitleBar titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAssetButton = addAssetButton;
        this.deleteAreaTv = deleteAreaTv;
        this.deleteAreaView = deleteAreaView;
        this.flMask = flMask;
        this.picRv = picRv;
        this.scrollView = scrollView;
        this.sortByTimeButton = sortByTimeButton;
        this.titleBar = titleBar;
    }

    @NonNull
    public static ActivityAllAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attachToRoot false, using the default
        // component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAllAssetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root supplies layout parameters; attachToRoot decides whether the inflated
        // layout is also added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAllAssetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {;
        // The cast depends on R.layout.activity_all_assets resolving to a binding of this type.
        return (ActivityAllAssetsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_assets, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAllAssetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Follows the four-argument path with no parent, so the returned root is not attached.
        return (ActivityAllAssetsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_assets, null, false, component);
    }

    public static ActivityAllAssetsBinding bind(@NonNull View view) {
        // Wraps a view tree already inflated from this layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllAssetsBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for an existing view using this layout's id, then casts
        // it to this type.
        return (ActivityAllAssetsBinding)ViewDataBinding.bind(component, view, R.layout.activity_all_assets);
    }
}
