/*
 * Typed handle on the fragment_family layout. It exposes the pull-to-refresh container and the
 * moments RecyclerView as final fields, set once by the constructor. The static inflate and bind
 * methods pass layout id fragment_family to the data binding library. The library builds the
 * concrete binding, which is returned cast to this type.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

/**
 * This class holds all bindings from the {@code fragment_family.xml} layout file.
 */
public abstract class FragmentFamilyBinding extends androidx.databinding.ViewDataBinding {
    // views
    @NonNull
    public final com.welvetra.recall.android.view.pullrefresh.PullRefreshView pullRefreshView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMoments;

    /**
     * The subclass supplies both views cast from its slot array, together with 0 as the count of
     * observed fields.
     */
    public FragmentFamilyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.welvetra.recall.android.view.pullrefresh.PullRefreshView pullRefreshView
        , androidx.recyclerview.widget.RecyclerView rvMoments
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pullRefreshView = pullRefreshView;
        this.rvMoments = rvMoments;
    }
    @NonNull
    public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Defaults the component to DataBindingUtil's current default, which is null unless one
        // was set.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (FragmentFamilyBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_family, parent, attachToParent, component);
    }
    @NonNull
    public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentFamilyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container.
        return (FragmentFamilyBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_family, null, false, component);
    }
    public static FragmentFamilyBinding bind(@NonNull View view) {
        // For a view tree already inflated from fragment_family. Nothing is inflated again.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentFamilyBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentFamilyBinding)bind(component, view, R.layout.fragment_family);
    }
}
