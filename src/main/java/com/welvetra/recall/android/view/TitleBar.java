/*
 * Inflates title_bar into itself and keeps references to its six child views; each public method
 * sets text, an icon, a style or a click listener on one of them. The setters for the left text,
 * right text, right button and right icon also make that view visible, and setLeftText hides the
 * back arrow as well. Nothing here hides a view again, so once shown a part stays shown.
 */
package com.welvetra.recall.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.welvetra.recall.android.base.R;

/**
 * Title bar with a back arrow (or a left text in its place), a centred title and, on the right,
 * a text, a button or an icon. Each right part stays hidden until its text or icon is set.
 */
public class TitleBar extends RelativeLayout {

    private ImageView backView;
    private TextView leftTextView;
    private TextView titleView;
    private TextView rightTextView;
    private TextView rightButton;
    private ImageView rightIconView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        backView = findViewById(R.id.iv_back);
        leftTextView = findViewById(R.id.left_text);
        titleView = findViewById(R.id.tv_title);
        rightTextView = findViewById(R.id.right_text);
        rightButton = findViewById(R.id.right_button);
        rightIconView = findViewById(R.id.right_icon);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * String form of the resource setter, for titles built at run time.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Only the back arrow gets this listener; once setLeftText has hidden it, clicks on the
        // left text need setOnLeftTextClickListener.
        backView.setOnClickListener(listener);
    }

    /** The left text takes the place of the back arrow. */
    public void setLeftText(@StringRes int resId) {
        leftTextView.setText(resId);
        leftTextView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.GONE);
    }

    public void setOnLeftTextClickListener(View.OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
    }

    public void setRightText(@StringRes int resId) {
        rightTextView.setText(resId);
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * A disabled view does not run its click listener, so this also switches off
     * setOnRightTextClickListener.
     */
    public void setRightTextEnable(boolean enable) {
        rightTextView.setEnabled(enable);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /** Size in sp. */
    public void setRightTextSize(float size) {
        // COMPLEX_UNIT_SP makes the size follow the user's font scale; 14 gives 14 sp.
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Style is one of Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC. */
    public void setRightTextTypeface(int style) {
        // Uses the default font in the given style; e.g. Typeface.BOLD gives the default bold
        // face.
        rightTextView.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /**
     * Only a resource id is accepted here; unlike setRightText there is no String form.
     */
    public void setRightButtonText(@StringRes int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(View.VISIBLE);
    }

    public void setOnRightIconClickListener(View.OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }
}
