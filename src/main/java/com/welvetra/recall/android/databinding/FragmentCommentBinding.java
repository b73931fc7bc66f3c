/*
 * Holds typed references to the fragment_comment layout's comment list, comment text view and send
 * view. Static factories inflate that layout or wrap a view already inflated from it. Overloads
 * without a component argument use DataBindingUtil's default component and forward to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id.
 */
package com.welvetra.recall.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FragmentCommentBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView commentList;
    @NonNull
    public final android.widget.TextView commentView;
    @NonNull
    public final android.widget.TextView sendView;
    /**
     * Parameters are named after the view ids and stored under other names: rvComment goes to
     * commentList, tvComment to commentView, and tvSend to sendView. The last two are both
     * TextViews, so their order must match the subclass's call.
     */
    public FragmentCommentBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvComment, android.widget.TextView tvComment
        , android.widget.TextView tvSend
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentList = rvComment;
        this.commentView = tvComment;
        this.sendView = tvSend;
    }
    @NonNull
    public static FragmentCommentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached (null parent, attachToRoot false), so the returned root view must be
        // attached by the caller.
        return (FragmentCommentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_comment, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return (FragmentCommentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.welvetra.recall.android.R.layout.fragment_comment, root, attachToRoot, bindingComponent);
    }
    public static FragmentCommentBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCommentBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The view is expected to be the root of a fragment_comment layout, and the result is cast
        // to this type.
        return (FragmentCommentBinding) androidx.databinding.ViewDataBinding.bind(bindingComponent, view, com.welvetra.recall.android.R.layout.fragment_comment);
    }
}
