/*
 * Typed view holder for activity_select_music that exposes its tab strip, pager and done label as
 * final fields, with no bindable variable. Every static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The non-deprecated
 * overloads supply DataBindingUtil.getDefaultComponent() as the component.
 */
package com.welvetra.recall.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvetra.recall.android.R;

public abstract class ActivitySelectMusicBinding extends ViewDataBinding {
    @NonNull
    public final TextView doneText;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameters come as tabs, done label, pager, not in field order; the concrete subclass
     * matches this by passing slots 1, 3 and 2.
     */
    public ActivitySelectMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TabLayout tabs
        , TextView doneText
        , ViewPager viewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabs = tabs;
        this.doneText = doneText;
        this.viewPager = viewPager;
    }
    /**
     * Passing attachToRoot true adds the inflated root to root; the binding is returned either
     * way.
     */
    @NonNull
    public static ActivitySelectMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySelectMusicBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_music, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and attachToRoot false, so the returned root is detached and its own
     * layout attributes are not resolved against a container.
     */
    @NonNull
    public static ActivitySelectMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySelectMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySelectMusicBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_select_music, null, false, component);
    }
    /**
     * Expects the root view of an activity_select_music inflation.
     */
    public static ActivitySelectMusicBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySelectMusicBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySelectMusicBinding)ViewDataBinding.bind(component, view, R.layout.activity_select_music);
    }
}
