/*
 * Wraps one inflated row view and looks up its child views by id, caching each hit in a sparse
 * array so later lookups skip findViewById. Each setter fetches a child by id, applies one
 * property and returns the holder, so calls can be chained while binding. The static inflate3 and
 * createHolder build holders from a layout id or from an existing view.
 */
package com.welvetra.recall.android.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的 RecyclerView.ViewHolder
 **/

public class CommonViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Maps a view id to its child view; filled lazily by getView.
	 */
	private SparseArray<View> views;
	private View convertView;
	private Context context;
	
	public CommonViewHolder(Context context, View convertView) {
		super(convertView);
		this.context = context;
		this.convertView = convertView;
		views = new SparseArray<View>();
	}

	public static CommonViewHolder createHolder(Context context, View convertView) {
    	return new CommonViewHolder(context, convertView);
    }
	
	/**
	 * The caller chooses the return type and the cast is unchecked, so assigning to the wrong
	 * widget type throws a ClassCastException at the caller. A missing id yields null, and because
	 * a stored null reads back as absent, it is searched for again next time.
	 */
	public <T extends View> T getView(int viewId) { 
        View view = views.get(viewId); 
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        } 
        return (T)view; 
    }
	
	public View getConvertView() {
		return convertView;
	}
	
	public CommonViewHolder setText2(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}
	
	public CommonViewHolder setImageResource2(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
		return this;
	}

	public CommonViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
		ImageView imageView = getView(viewId);
		imageView.setImageBitmap(bitmap);
		return this;
	}

	public CommonViewHolder setImageDrawable2(int viewId, Drawable drawable) {
		ImageView imageView = getView(viewId);
		imageView.setImageDrawable(drawable);
		return this;
	}
	
    public CommonViewHolder setBackgroundColor2(int viewId, int color) {  
        View view = getView(viewId);  
        view.setBackgroundColor(color);  
        return this;  
    } 
  
    public CommonViewHolder setBackgroundResource2(int viewId, int resId) { 
        View view = getView(viewId); 
        view.setBackgroundResource(resId);  
        return this; 
    } 
  
    public CommonViewHolder setTextColor3(int viewId, int textColor) {  
        TextView view = getView(viewId);  
        view.setTextColor(textColor);  
        return this;  
    } 
  
    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) { 
        TextView view = getView(viewId); 
        // Resolves the color resource through the holder's context before applying it.
        view.setTextColor(context.getResources().getColor(textColorRes)); 
        return this; 
    } 
  
    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha2(int viewId, float value) {
    	// Before API 11 View.setAlpha does not exist, so a zero-length AlphaAnimation that keeps
    	// its end state holds the view at the given alpha instead.
    	if (Build.VERSION.SDK_INT >= 11) { 
            getView(viewId).setAlpha(value);  
        } else { 
            AlphaAnimation alpha = new AlphaAnimation(value, value);  
            alpha.setDuration(0);  
            alpha.setFillAfter(true);  
            getView(viewId).startAnimation(alpha);  
        }  
        return this;  
    } 
  
    public CommonViewHolder setVisible(int viewId, boolean visible) { 
        View view = getView(viewId); 
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);  
        return this; 
    } 
  
    public CommonViewHolder linkify(int viewId) { 
        TextView view = getView(viewId); 
        // Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the current
        // text into links, so the text must be set before this call.
        Linkify.addLinks(view, Linkify.ALL);  
        return this; 
    } 
  
    public CommonViewHolder setTypefaceWithSubpixel(Typeface typeface, int... viewIds) { 
        TextView view; 
        for (int viewId : viewIds) { 
            view = getView(viewId); 
            view.setTypeface(typeface); 
            // ORs the subpixel flag in, so the view's other paint flags stay set.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG); 
        } 
        return this; 
    } 

    public static CommonViewHolder inflate3(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, itemView);
    }

    public CommonViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) { 
        View view = getView(viewId); 
        view.setOnClickListener(listener);  
        return this; 
    } 
  
    public CommonViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) { 
        View view = getView(viewId); 
        view.setOnTouchListener(listener);  
        return this; 
    } 
  
    public CommonViewHolder setOnLongClickListener3(int viewId, View.OnLongClickListener listener) { 
        View view = getView(viewId); 
        view.setOnLongClickListener(listener);  
        return this; 
    } 
  
    public CommonViewHolder setTag2(int viewId, Object tag) { 
        View view = getView(viewId); 
        view.setTag(tag); 
        return this; 
    } 
  
    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) { 
        View view = getView(viewId); 
        view.setTag(key, tag); 
        return this; 
    } 
  
    public CommonViewHolder setProgress2(int viewId, int progress) { 
    	ProgressBar view = getView(viewId); 
        view.setProgress(progress); 
        return this; 
    } 
  
    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) { 
        ProgressBar view = getView(viewId); 
        // Max is set first because ProgressBar clamps progress to the current max. Setting
        // progress 80 under an old max of 50 the other way round would store 50.
        view.setMax(max); 
        view.setProgress(progress); 
        return this;  
    } 
  
    public CommonViewHolder setMax2(int viewId, int max) { 
        ProgressBar view = getView(viewId); 
        view.setMax(max); 
        return this; 
    } 
  
    public CommonViewHolder setRating2(int viewId, float rating) { 
        RatingBar view = getView(viewId); 
        view.setRating(rating); 
        return this; 
    } 
  
    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) { 
        RatingBar view = getView(viewId); 
        // Same max-then-value order as setProgressAndMax, since RatingBar is a ProgressBar.
        view.setMax(max); 
        view.setRating(rating); 
        return this; 
    } 
    
    public CommonViewHolder setChecked3(int viewId, boolean checked) { 
        // The view must implement Checkable, such as a CheckBox; otherwise the cast throws.
        Checkable view = (Checkable) getView(viewId); 
        view.setChecked(checked); 
        return this; 
    } 

}
