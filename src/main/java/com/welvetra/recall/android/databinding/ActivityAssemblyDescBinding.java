/*
 * Gives typed access to an EditText with cancel and OK text views from
 * R.layout.activity_assembly_desc, plus a click listener field. inflate creates the tree and bind
 * wraps an existing one. The non-deprecated overloads add DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated ones, which are backed by ViewDataBinding.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class ActivityAssemblyDescBinding extends ViewDataBinding {

    @NonNull
    public final EditText etDesc;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvOk;

    /**
     * Views are set once here; clickListener is not a constructor argument and stays null until
     * setClickListener runs.
     */
    public ActivityAssemblyDescBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText etDesc
            , TextView tvCancel
            , TextView tvOk
            ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.etDesc = etDesc;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
    }

    /**
     * The screen wires its clicks by view id itself; no expression of this layout reads the listener.
     */
    @Nullable
    public View.OnClickListener clickListener;

    /**
     * Assigns the field only; it marks nothing dirty and requests no rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    public static ActivityAssemblyDescBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAssemblyDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false leave the returned tree detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_desc, null, false, component);
    }

    @NonNull
    public static ActivityAssemblyDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAssemblyDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot true, the tree is added to root; otherwise a given
        // root only supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_desc, root, attachToRoot, component);
    }
    public static ActivityAssemblyDescBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAssemblyDescBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from activity_assembly_desc, the layout id given to the
        // base bind.
        return (ActivityAssemblyDescBinding)bind(component, view, R.layout.activity_assembly_desc);
    }

}
