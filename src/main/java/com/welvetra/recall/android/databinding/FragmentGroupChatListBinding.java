/*
 * Typed handle on the fragment_group_chat_list layout. It exposes a back icon, a RelativeLayout
 * toolbar, a title TextView and a NoScrollViewPager as final fields, set once by the constructor.
 * The static inflate and bind methods pass layout id fragment_group_chat_list to the data binding
 * library, which builds the concrete binding and returns it cast to this type.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.NoScrollViewPager;

/**
 * This class holds all bindings from the {@code fragment_group_chat_list.xml} layout file.
 */
public abstract class FragmentGroupChatListBinding extends androidx.databinding.ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final RelativeLayout toolBar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final NoScrollViewPager viewPager;

    /**
     * Parameters run ivBack, toolBar, tvTitle, viewPager, so the subclass must pass its cast views
     * in exactly this order.
     */
    public FragmentGroupChatListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivBack
        , RelativeLayout toolBar
        , TextView tvTitle
        , NoScrollViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.toolBar = toolBar;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }
    @NonNull
    public static FragmentGroupChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the inflated root is added to parent. With false, parent only
        // supplies layout parameters, and it may be null. The default component is null unless one
        // was set through DataBindingUtil.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentGroupChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (FragmentGroupChatListBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_chat_list, parent, attachToParent, component);
    }
    @NonNull
    public static FragmentGroupChatListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentGroupChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FragmentGroupChatListBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_chat_list, null, false, component);
    }
    public static FragmentGroupChatListBinding bind(@NonNull View view) {
        // Wraps a view tree already inflated from this layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentGroupChatListBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view, and the result is
        // cast back to this type.
        return (FragmentGroupChatListBinding)bind(component, view, R.layout.fragment_group_chat_list);
    }
}
