/*
 * Holds typed references to four views of the fragment_assembly layout: a title row, a create
 * label, a pull-to-refresh container and a RecyclerView. It offers static factories that inflate
 * that layout or wrap a view already inflated from it. Overloads without a component argument use
 * DataBindingUtil's default component and forward to the overloads that take one; those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id. The concrete
 * subclass finds the views and passes them to the constructor.
 */
package com.welvetra.recall.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FragmentAssemblyBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.welvetra.recall.android.view.pullrefresh.PullRefreshView pullRefreshView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvAssemblies;
    @NonNull
    public final android.widget.RelativeLayout titleRv;
    @NonNull
    public final android.widget.TextView tvCreate;
    /**
     * Each argument is stored in the field of the same name. The subclass must pass them in this
     * parameter order, because the parent constructor matches arguments by position.
     */
    public FragmentAssemblyBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , com.welvetra.recall.android.view.pullrefresh.PullRefreshView pullRefreshView
        , androidx.recyclerview.widget.RecyclerView rvAssemblies, android.widget.RelativeLayout titleRv
        , android.widget.TextView tvCreate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pullRefreshView = pullRefreshView;
        this.rvAssemblies = rvAssemblies;
        this.titleRv = titleRv;
        this.tvCreate = tvCreate;
    }
    @NonNull
    public static FragmentAssemblyBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAssemblyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached (null parent, attachToRoot false), so the caller must attach the
        // returned root view itself.
        return (FragmentAssemblyBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_assembly, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentAssemblyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAssemblyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated layout is added to root; when it is false, root
        // is used only for layout parameters.
        return (FragmentAssemblyBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_assembly, root, attachToRoot, bindingComponent);
    }
    public static FragmentAssemblyBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAssemblyBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of a fragment_assembly layout, and the result is
        // cast to this type.
        return (FragmentAssemblyBinding) androidx.databinding.ViewDataBinding.bind(bindingComponent, view, com.welvetra.recall.android.R.layout.fragment_assembly);
    }
}
