/*
 * Declares the typed handle on the fragment_detail layout. Each view with an id gets one public
 * final field, set once through the constructor. Static factories either inflate the layout or
 * wrap a view that is already inflated. Every factory ends in the data binding library, which
 * builds the matching binding object, and callers then reach views through these fields rather
 * than through findViewById. A click listener can also be stored here.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;

/**
 * This class holds all bindings from the {@code fragment_detail.xml} layout file.
 */
public abstract class FragmentDetailBinding extends androidx.databinding.ViewDataBinding {
    // views
    @NonNull
    public final com.welvetra.recall.android.ui.banner.Banner bannerPhotos;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivCommentSend;
    @NonNull
    public final android.widget.ImageView ivLike;
    @NonNull
    public final android.widget.ImageView ivLoc;
    @NonNull
    public final android.widget.ImageView ivShare;
    @NonNull
    public final android.widget.ImageView ivUser;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final LinearLayout llLike;
    @NonNull
    public final LinearLayout llLoc;
    @NonNull
    public final RelativeLayout llToolBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvComment;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSeen;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final pt.tornelas.segmentedprogressbar.SegmentedProgressBar spb;
    @NonNull
    public final TextView tvComment;
    @NonNull
    public final TextView tvCommentTip;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvLoc;
    @NonNull
    public final TextView tvSeen;
    @NonNull
    public final TextView tvUser;

    /**
     * The subclass in this package passes each view cast from its slot array, along with a field
     * count of 0, since no observable fields are tracked.
     */
    public FragmentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.welvetra.recall.android.ui.banner.Banner bannerPhotos
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivCommentSend
        , android.widget.ImageView ivLike
        , android.widget.ImageView ivLoc
        , android.widget.ImageView ivShare
        , android.widget.ImageView ivUser
        , LinearLayout llInfo
        , LinearLayout llLike
        , LinearLayout llLoc
        , RelativeLayout llToolBar
        , androidx.recyclerview.widget.RecyclerView rvComment
        , androidx.recyclerview.widget.RecyclerView rvSeen
        , androidx.core.widget.NestedScrollView scrollView
        , pt.tornelas.segmentedprogressbar.SegmentedProgressBar spb
        , TextView tvComment
        , TextView tvCommentTip
        , TextView tvDate
        , TextView tvDesc
        , TextView tvLoc
        , TextView tvSeen
        , TextView tvUser
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bannerPhotos = bannerPhotos;
        this.ivBack = ivBack;
        this.ivCommentSend = ivCommentSend;
        this.ivLike = ivLike;
        this.ivLoc = ivLoc;
        this.ivShare = ivShare;
        this.ivUser = ivUser;
        this.llInfo = llInfo;
        this.llLike = llLike;
        this.llLoc = llLoc;
        this.llToolBar = llToolBar;
        this.rvComment = rvComment;
        this.rvSeen = rvSeen;
        this.scrollView = scrollView;
        this.spb = spb;
        this.tvComment = tvComment;
        this.tvCommentTip = tvCommentTip;
        this.tvDate = tvDate;
        this.tvDesc = tvDesc;
        this.tvLoc = tvLoc;
        this.tvSeen = tvSeen;
        this.tvUser = tvUser;
    }

    /**
     * The screen wires its clicks by view id itself; no expression of this layout reads the listener.
     */
    @Nullable
    public View.OnClickListener clickListener;

    /**
     * Only stores the listener. Nothing marks the binding dirty or requests a rebind, so this call
     * does not update any view.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses DataBindingUtil's default component, which is null unless one was set. With
        // attachToParent true, the inflated root is added to parent. With false, parent only
        // supplies layout parameters, and it may be null.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // inflateInternal inflates R.layout.fragment_detail through the library and returns its
        // binding. The cast holds because FragmentDetailBindingImpl extends this class.
        return (FragmentDetailBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_detail, parent, attachToParent, component);
    }
    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML are not applied until
        // the root is added to a container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentDetailBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_detail, null, false, component);
    }
    public static FragmentDetailBinding bind(@NonNull View view) {
        // Wraps a view tree that was already inflated from fragment_detail instead of inflating a
        // new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the given view.
        return (FragmentDetailBinding)bind(component, view, R.layout.fragment_detail);
    }
}
