/*
 * Holds typed references to the views of the fragment_child_photo layout: a zoomable PhotoView, a
 * TextureView, and a player control row with a play-state icon, a seek bar and begin and end time
 * labels. It also exposes a public slot for the owning Fragment. Static factories inflate the
 * layout or wrap a view already inflated from it, and overloads without a component argument use
 * DataBindingUtil's default component. The concrete subclass supplies the views through the
 * constructor.
 */
package com.welvetra.recall.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FragmentChildPhotoBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView beginTimeView;
    @NonNull
    public final android.widget.TextView endTimeView;
    @NonNull
    public final android.widget.ImageView playStateView;
    @NonNull
    public final android.widget.LinearLayout playerControl;
    @NonNull
    public final android.widget.SeekBar playerSeekBar;
    @NonNull
    public final com.github.chrisbanes.photoview.PhotoView photoView;
    @NonNull
    public final android.view.TextureView playerTextureView;
    @NonNull
    public final android.widget.RelativeLayout thumbLayout;
    /**
     * Parameter names follow the view ids, but the fields use different names. For example,
     * ivPlayState is stored in playStateView, sbPlayer in playerSeekBar, and viewpagerImageview in
     * photoView. tvBeginTime and tvEndTime are both TextViews, so swapping them would compile but
     * show the times in the wrong labels.
     */
    public FragmentChildPhotoBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView ivPlayState, android.widget.LinearLayout llPlayerControl
        , android.widget.SeekBar sbPlayer, android.widget.TextView tvBeginTime
        , android.widget.TextView tvEndTime, com.github.chrisbanes.photoview.PhotoView viewpagerImageview
        , android.view.TextureView viewpagerPlayerTextureview, android.widget.RelativeLayout viewpagerThumbLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beginTimeView = tvBeginTime;
        this.endTimeView = tvEndTime;
        this.playStateView = ivPlayState;
        this.playerControl = llPlayerControl;
        this.playerSeekBar = sbPlayer;
        this.photoView = viewpagerImageview;
        this.playerTextureView = viewpagerPlayerTextureview;
        this.thumbLayout = viewpagerThumbLayout;
    }

    /**
     * The fragment wires its clicks by view id itself; no expression of this layout reads it.
     */
    @Nullable
    public androidx.fragment.app.Fragment fragment;

    /**
     * Only assigns the field; no rebind is requested. Because the field is public, assigning it
     * directly has the same effect.
     */
    public void setFragment(@Nullable androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }
    @NonNull
    public static FragmentChildPhotoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentChildPhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached (null parent, attachToRoot false); the caller attaches the returned
        // root view.
        return (FragmentChildPhotoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_child_photo, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentChildPhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentChildPhotoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return (FragmentChildPhotoBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_child_photo, root, attachToRoot, bindingComponent);
    }
    public static FragmentChildPhotoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentChildPhotoBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of a fragment_child_photo layout, and the result is
        // cast to this type.
        return (FragmentChildPhotoBinding) androidx.databinding.ViewDataBinding.bind(bindingComponent, view, com.welvetra.recall.android.R.layout.fragment_child_photo);
    }
}
