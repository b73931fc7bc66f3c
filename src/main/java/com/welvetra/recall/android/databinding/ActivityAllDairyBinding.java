/*
 * Declares the typed view references for the all-dairy layout and the static ways to get a binding
 * for it. inflate builds a new view tree from R.layout.activity_all_dairy, while bind wraps a tree
 * that already exists. Each non-deprecated overload fills in DataBindingUtil.getDefaultComponent()
 * and delegates to its deprecated twin, which does the work through ViewDataBinding. The fields
 * are final and set once in the constructor.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.TitleBar;
import com.welvetra.recall.android.view.pullrefresh.PullRefreshView;

public abstract class ActivityAllDairyBinding extends ViewDataBinding {

    @NonNull
    public final PullRefreshView pullRefreshView;
    @NonNull
    public final RecyclerView rvPhotos;
    @NonNull
    public final TitleBar titleBar;

    /**
     * The local field count goes straight to ViewDataBinding, and the three views must come from
     * the same inflated tree as _root.
     */
    public ActivityAllDairyBinding(Object _bindingComponent, View _root, int _localFieldCount
            , PullRefreshView pullRefreshView
            , RecyclerView rvPhotos
            , TitleBar titleBar
            ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.pullRefreshView = pullRefreshView;
        this.rvPhotos = rvPhotos;
        this.titleBar = titleBar;
    }

    @NonNull
    public static ActivityAllDairyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAllDairyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the new tree stays detached and the
        // caller must add it to a window or container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_dairy, null, false, component);
    }

    @NonNull
    public static ActivityAllDairyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAllDairyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true and a non-null root, the inflated tree is added to root; with a
        // null root it stays detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_all_dairy, root, attachToRoot, component);
    }
    public static ActivityAllDairyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAllDairyBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view's tree matches activity_all_dairy, since that layout id is
        // what the base bind is given.
        return (ActivityAllDairyBinding)bind(component, view, R.layout.activity_all_dairy);
    }

}
