/*
 * Declares the aide help detail layout's three views as non-null final fields and provides static
 * inflate and bind entry points for R.layout.activity_aide_help_detail. The overloads without a
 * component argument forward DataBindingUtil's default component to the deprecated component
 * overloads. Those overloads call inflateInternal or ViewDataBinding.bind and cast the result to
 * this type. The concrete subclass supplies the views through the constructor.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityAideHelpDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView content;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView titleSub;

    /**
     * The subclass must pass content, titleBar and titleSub in this order; swapping the two
     * TextView arguments would still compile but put the wrong views in the fields.
     */
    public ActivityAideHelpDetailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView content, TitleBar titleBar, TextView titleSub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.titleBar = titleBar;
        this.titleSub = titleSub;
    }

    @NonNull
    public static ActivityAideHelpDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAideHelpDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters when non-null; attachToRoot decides whether the inflated
        // layout is added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAideHelpDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {;
        // The cast relies on the library returning this type for
        // R.layout.activity_aide_help_detail.
        return (ActivityAideHelpDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_aide_help_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAideHelpDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (ActivityAideHelpDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_aide_help_detail, null, false, component);
    }

    public static ActivityAideHelpDetailBinding bind(@NonNull View view) {
        // Wraps an existing view tree of this layout rather than inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAideHelpDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAideHelpDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_aide_help_detail);
    }
}
