/*
 * Holds typed references to the views of the activity_assembly_detail layout and offers static
 * ways to create that holder. The inflate overloads inflate the layout resource, and the bind
 * overloads attach to a view tree already inflated from it. Because the class is abstract, the
 * object the library returns is always a concrete subclass, which fills the final view fields
 * through this constructor. The one- and three-argument inflate and the one-argument bind pass the
 * default component to their deprecated counterparts, so every entry point ends in a
 * ViewDataBinding call keyed by the same layout id.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.ui.banner.Banner;

import pt.tornelas.segmentedprogressbar.SegmentedProgressBar;

/**
 * Every view field is final and set once in the constructor, so a holder keeps pointing at the
 * same views for its whole life.
 */
public abstract class ActivityAssemblyDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout assetsLayout;

    @NonNull
    public final Banner bannerPhotos;

    @NonNull
    public final LinearLayout clipTimeLayout;

    @NonNull
    public final LinearLayout completeLayout;

    @NonNull
    public final LinearLayout deleteLayout;

    @NonNull
    public final LinearLayout editLayout;

    /**
     * Typed as plain View, unlike its neighbours, so only View methods are available on it without
     * a cast.
     */
    @NonNull
    public final View flMask;

    @NonNull
    public final ImageView ivAsset;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClip;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivEdit;

    @NonNull
    public final ImageView ivMenu;

    @NonNull
    public final ImageView ivMusic;

    @NonNull
    public final ImageView ivSort;

    @NonNull
    public final LinearLayout llAddAsset;

    @NonNull
    public final LinearLayout llBottomBar;

    /**
     * Held as a FrameLayout, and llToolBar below as a RelativeLayout, so callers must use those
     * classes rather than LinearLayout when handling them.
     */
    @NonNull
    public final FrameLayout llBottomBarAll;

    @NonNull
    public final LinearLayout llBottomBarEdit;

    @NonNull
    public final RelativeLayout llToolBar;

    @NonNull
    public final LinearLayout sortLayout;

    /**
     * Filled from the constructor parameter spb, so the field name differs from the parameter name
     * and from the spb id used in the subclass's id map.
     */
    @NonNull
    public final SegmentedProgressBar progressBar;

    @NonNull
    public final TextView tvAddAsset;

    @NonNull
    public final TextView tvAsset;

    @NonNull
    public final TextView tvClip;

    @NonNull
    public final TextView tvCompleteEdit;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvEdit;

    @NonNull
    public final TextView tvMusic;

    @NonNull
    public final TextView tvSort;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters are positional and many share a type, for example nine ImageViews in a row. A
     * subclass that swaps two of them still compiles but wires the wrong view into a field, so its
     * casts must follow exactly this order.
     */
    public ActivityAssemblyDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout assetsLayout, Banner bannerPhotos, LinearLayout clipTimeLayout,
        LinearLayout completeLayout, LinearLayout deleteLayout, LinearLayout editLayout, View flMask,
        ImageView ivAsset, ImageView ivBack, ImageView ivClip, ImageView ivDelete, ImageView ivEdit,
        ImageView ivMenu, ImageView ivMusic, ImageView ivSort, LinearLayout llAddAsset,
        LinearLayout llBottomBar, FrameLayout llBottomBarAll, LinearLayout llBottomBarEdit,
        RelativeLayout llToolBar, LinearLayout sortLayout, SegmentedProgressBar spb, TextView tvAddAsset,
        TextView tvAsset, TextView tvClip, TextView tvCompleteEdit, TextView tvDelete, TextView tvEdit,
        TextView tvMusic, TextView tvSort, TextView tvTitle) {
        // _localFieldCount tells the base class how many observable fields to track. The subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.assetsLayout = assetsLayout;
        this.bannerPhotos = bannerPhotos;
        this.clipTimeLayout = clipTimeLayout;
        this.completeLayout = completeLayout;
        this.deleteLayout = deleteLayout;
        this.editLayout = editLayout;
        this.flMask = flMask;
        this.ivAsset = ivAsset;
        this.ivBack = ivBack;
        this.ivClip = ivClip;
        this.ivDelete = ivDelete;
        this.ivEdit = ivEdit;
        this.ivMenu = ivMenu;
        this.ivMusic = ivMusic;
        this.ivSort = ivSort;
        this.llAddAsset = llAddAsset;
        this.llBottomBar = llBottomBar;
        this.llBottomBarAll = llBottomBarAll;
        this.llBottomBarEdit = llBottomBarEdit;
        this.llToolBar = llToolBar;
        this.sortLayout = sortLayout;
        this.progressBar = spb;
        this.tvAddAsset = tvAddAsset;
        this.tvAsset = tvAsset;
        this.tvClip = tvClip;
        this.tvCompleteEdit = tvCompleteEdit;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvMusic = tvMusic;
        this.tvSort = tvSort;
        this.tvTitle = tvTitle;
    }

    /**
     * Produces a parentless instance by going through the two-argument overload, which inflates
     * with a null root and attachToRoot false. The caller must then add the returned root view to
     * a hierarchy or set it as content.
     */
    @NonNull
    public static ActivityAssemblyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is true, the inflated root is added to root. When root is given, it also
     * supplies layout params for the new root even if the view is not attached.
     */
    @NonNull
    public static ActivityAssemblyDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAssemblyDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component may be null; the layout id alone picks which binding class the library
        // builds.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_detail, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAssemblyDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_assembly_detail, null, false, component);
    }

    /**
     * Wraps an existing view tree instead of inflating one. The view must come from
     * activity_assembly_detail, because the lookup is keyed by that layout id.
     */
    public static ActivityAssemblyDetailBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAssemblyDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for this layout id.
        return (ActivityAssemblyDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_assembly_detail);
    }
}
