/*
 * Declares the views of the aide help layout as five non-null final fields and offers static ways
 * to inflate or bind that layout. Each overload without a component argument fetches
 * DataBindingUtil's default component and passes it to a deprecated overload. That overload calls
 * inflateInternal or ViewDataBinding.bind with R.layout.activity_aide_help and casts the result to
 * this type. A subclass fills the fields through the constructor, so after inflation callers reach
 * the views directly through them.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;

public abstract class ActivityAideHelpBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout howToChatLayout;

    @NonNull
    public final RelativeLayout howToRecordBirthdayLayout;

    @NonNull
    public final RelativeLayout howToRecordTodoLayout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RelativeLayout whoIsBenbenLayout;

    /**
     * The view arguments are stored as given; the subclass must pass them in this parameter order,
     * and _localFieldCount goes straight to ViewDataBinding.
     */
    public ActivityAideHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout howToChatLayout, RelativeLayout howToRecordBirthdayLayout,
            RelativeLayout howToRecordTodoLayout, TitleBar titleBar,
            RelativeLayout whoIsBenbenLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.howToChatLayout = howToChatLayout;
        this.howToRecordBirthdayLayout = howToRecordBirthdayLayout;
        this.howToRecordTodoLayout = howToRecordTodoLayout;
        this.titleBar = titleBar;
        this.whoIsBenbenLayout = whoIsBenbenLayout;
    }

    @NonNull
    public static ActivityAideHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // Works like inflating with no parent and attachToRoot false, through the component
        // overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAideHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A non-null root gives the inflated layout its layout parameters, and attachToRoot
        // decides whether the layout is also added to root as a child.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAideHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {;
        // The cast holds only while the library maps R.layout.activity_aide_help to a binding of
        // this type.
        return (ActivityAideHelpBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_aide_help, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAideHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same path as the four-argument overload with a null parent, so the returned root is not
        // attached anywhere.
        return (ActivityAideHelpBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_aide_help, null, false, component);
    }

    public static ActivityAideHelpBinding bind(@NonNull View view) {
        // Binds a view tree that is already inflated from this layout instead of inflating a new
        // one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAideHelpBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAideHelpBinding)ViewDataBinding.bind(component, view, R.layout.activity_aide_help);
    }
}
