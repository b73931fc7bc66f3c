/*
 * Holds typed references to the views of the assembly alter-page-info layout: location tips and
 * text, an alter-location view, three time rows that each pair a LinearLayout with a TextView, and
 * a positive button. The static inflate overloads create the tree from
 * R.layout.activity_assembly_alter_page_info, and bind wraps one that already exists. The
 * non-deprecated overloads add DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * ones. No variables are declared, so the binding only gives access to views.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

public abstract class ActivityAssemblyAlterPageInfoBinding extends ViewDataBinding {

    @NonNull
    public final TextView alterLocation;
    @NonNull
    public final TextView location;
    @NonNull
    public final TextView locationTipCenter;
    @NonNull
    public final TextView locationTipTop;
    @NonNull
    public final LinearLayout pickTimeLayout;
    @NonNull
    public final TextView pickTimeTv;
    @NonNull
    public final TextView positiveButton;
    @NonNull
    public final LinearLayout publishTimeLayout;
    @NonNull
    public final TextView publishTimeTv;
    @NonNull
    public final LinearLayout shootTimeLayout;
    @NonNull
    public final TextView shootTimeTv;

    /**
     * The eleven views arrive in alphabetical field order, not the slot order the implementing
     * class uses; each is assigned once to a final field, and all must come from the tree rooted
     * at _root.
     */
    public ActivityAssemblyAlterPageInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView alterLocation
            , TextView location
            , TextView locationTipCenter
            , TextView locationTipTop
            , LinearLayout pickTimeLayout
            , TextView pickTimeTv
            , TextView positiveButton
            , LinearLayout publishTimeLayout
            , TextView publishTimeTv
            , LinearLayout shootTimeLayout
            , TextView shootTimeTv
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alterLocation = alterLocation;
        this.location = location;
        this.locationTipCenter = locationTipCenter;
        this.locationTipTop = locationTipTop;
        this.pickTimeLayout = pickTimeLayout;
        this.pickTimeTv = pickTimeTv;
        this.positiveButton = positiveButton;
        this.publishTimeLayout = publishTimeLayout;
        this.publishTimeTv = publishTimeTv;
        this.shootTimeLayout = shootTimeLayout;
        this.shootTimeTv = shootTimeTv;
    }

    @NonNull
    public static ActivityAssemblyAlterPageInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component and no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAssemblyAlterPageInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned tree is detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_alter_page_info, null, false, component);
    }

    @NonNull
    public static ActivityAssemblyAlterPageInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    @NonNull
    public static ActivityAssemblyAlterPageInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When root is non-null and attachToRoot is true, the tree is added to root; otherwise a
        // given root only supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_alter_page_info, root, attachToRoot, component);
    }
    public static ActivityAssemblyAlterPageInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAssemblyAlterPageInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_assembly_alter_page_info, the
        // layout id handed to the base bind.
        return (ActivityAssemblyAlterPageInfoBinding)bind(component, view, R.layout.activity_assembly_alter_page_info);
    }

}
