/*
 * Holds one RecyclerView item and caches its child views by id, so repeated binds avoid searching
 * the view tree each time. The convenience setters each fetch a child through getView and apply
 * one property, so they all share that cache.
 */
package com.welvetra.recall.android.interact;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Refers to the same view as the public itemView of RecyclerView.ViewHolder and hides that
     * field within this class.
     */
    private View itemView;

    private SparseArray<View> views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray();
    }

    public static RecyclerViewHolder inflate2(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent supplies layout params but RecyclerView adds the
        // view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    public static RecyclerViewHolder from(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public void setBackgroundRes(@IdRes int viewId, @DrawableRes int resid) {
        getView(viewId).setBackgroundResource(resid);
    }
    /**
     * cbId must name a CompoundButton; any other view type throws ClassCastException.
     */
    public void setChecked2(@IdRes int cbId, boolean isChecked) {
        ((CompoundButton) getView(cbId)).setChecked(isChecked);
    }
    public void setEnabled2(@IdRes int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
    }
    public void setImageRes(@IdRes int imageViewId, int resId) {
        ((ImageView)getView(imageViewId)).setImageResource(resId);
    }
    /**
     * The first lookup for an id calls findViewById and caches the result; later lookups read the
     * SparseArray. A missing id caches null, which reads back as a miss, so the search repeats on
     * every call. The result is cast unchecked to the caller's T, so a wrong type fails where the
     * value is used.
     */
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        if (v != null) return (T) v;
        else return null;
    }
    /**
     * Like the other setters, this needs the id to exist in the item; otherwise getView returns
     * null and the call throws NullPointerException.
     */
    public void setOnClickListener2(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
    public void setOnLongClickListener2(@IdRes int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }
    public void setTextRes(@IdRes int textViewId, @StringRes int strResId) {
        ((TextView) getView(textViewId)).setText(strResId);
    }
    public void setTextSpannable(@IdRes int textViewId, SpannableStringBuilder ssb) {
        ((TextView) getView(textViewId)).setText(ssb);
    }
    public void setTextValue(@IdRes int textViewId, CharSequence text) {
        ((TextView) getView(textViewId)).setText(text);
    }
    public void setTextColor2(@IdRes int textViewId, int textColor) {
        ((TextView) getView(textViewId)).setTextColor(textColor);
    }
    public void setVisibility2(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
    public void setVisibleFlag(@IdRes int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the view also gives up its space in the layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        getView(viewId).setVisibility(visibility);
    }
}
