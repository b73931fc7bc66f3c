/*
 * Holds typed references to the six views of activity_assembly_info (a name EditText and five
 * TextViews) plus a click listener slot, with static inflate and bind entry points keyed by that
 * layout. The inflate overloads without a component and the one-argument bind pass the default
 * component on to the deprecated overloads, which call the ViewDataBinding library. The view
 * fields are final and are set once by a subclass through the constructor.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;

public abstract class ActivityAssemblyInfoBinding extends ViewDataBinding {
    @NonNull
    public final EditText etName;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvEdit;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvVisibleScope;

    @NonNull
    public final TextView tvVisibleScopeType;

    /**
     * The order is tvCancel, tvEdit, tvOk, while the subclass's id map numbers them 5, 4, 6. The
     * subclass's casts follow this parameter order, not the slot numbers.
     */
    public ActivityAssemblyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText etName, TextView tvCancel, TextView tvEdit, TextView tvOk, TextView tvVisibleScope,
        TextView tvVisibleScopeType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etName = etName;
        this.tvCancel = tvCancel;
        this.tvEdit = tvEdit;
        this.tvOk = tvOk;
        this.tvVisibleScope = tvVisibleScope;
        this.tvVisibleScopeType = tvVisibleScopeType;
    }

    /**
     * The screen wires its clicks by view id itself; no expression of this layout reads the listener.
     */
    @Nullable
    public View.OnClickListener clickListener;

    /**
     * Only stores the listener; it neither marks the binding dirty nor requests a rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inflates without a parent through the two-argument overload (null root, not attached).
     */
    @NonNull
    public static ActivityAssemblyInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAssemblyInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, the caller must add the returned root view to a hierarchy
        // itself.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAssemblyInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_info, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAssemblyInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_info, null, false, component);
    }

    /**
     * Attaches to a view tree already inflated from activity_assembly_info instead of inflating a
     * new one.
     */
    public static ActivityAssemblyInfoBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAssemblyInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for this layout id.
        return (ActivityAssemblyInfoBinding)ViewDataBinding.bind(component, view, R.layout.activity_assembly_info);
    }
}
