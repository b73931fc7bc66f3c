/*
 * Holds a typed reference to the single RecyclerView, rvLiker, of the fragment_date_category
 * layout. It offers static factories that inflate the layout or wrap an existing view from it.
 * Each overload without a component argument fetches DataBindingUtil's default component and
 * forwards to the overload that takes one. That overload calls ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id and casts the result to this type.
 */
package com.welvetra.recall.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FragmentDateCategoryBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvLiker;
    /**
     * The subclass passes in the RecyclerView it found, and the constructor keeps it in the final
     * rvLiker field.
     */
    public FragmentDateCategoryBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvLiker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLiker = rvLiker;
    }
    @NonNull
    public static FragmentDateCategoryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentDateCategoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached (null parent, attachToRoot false), so the caller must attach the
        // returned root view itself.
        return (FragmentDateCategoryBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_date_category, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentDateCategoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and forwards to the four-argument overload
        // below.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentDateCategoryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return (FragmentDateCategoryBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_date_category, root, attachToRoot, bindingComponent);
    }
    public static FragmentDateCategoryBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDateCategoryBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of a fragment_date_category layout, and the result
        // is cast to this type.
        return (FragmentDateCategoryBinding) androidx.databinding.ViewDataBinding.bind(bindingComponent, view, com.welvetra.recall.android.R.layout.fragment_date_category);
    }
}
