/*
 * Reads a colour (white by default) and a starting percent from XML attributes, then draws the
 * largest circle that fits inside the padding as a filled slice, with the text on top. setPercent
 * clamps the value and invalidates, so onDraw runs again with it.
 */
package com.welvetra.recall.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvetra.recall.android.base.R;

/**
 * Upload progress: a sector that sweeps clockwise from the top as the percent grows, in
 * tspv_color, with the percent written in its centre.
 */
public class Tspv extends View {

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public Tspv(Context context) {
        this(context, null);
    }

    public Tspv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tspv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Tspv, defStyleAttr, 0);
        int color = typedArray.getColor(R.styleable.Tspv_tspv_color, Color.WHITE);
        percent = typedArray.getInt(R.styleable.Tspv_tspv_percent, 0);
        typedArray.recycle();

        sectorPaint.setColor(color);
        // Alpha 160 of 255 makes the sector partly see-through; it is set after setColor, which
        // would otherwise overwrite it.
        sectorPaint.setAlpha(160);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels; at scaledDensity 3.0 that is 36 px.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 0 to 100; values outside are clamped. */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side of the square box is the smaller of the content width and height, so the circle
        // fits both ways.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // -90 degrees is 12 o'clock; the sweep runs clockwise 3.6 degrees per percent, so 25 %
        // ends at 3 o'clock. useCenter true closes the arc into a slice.
        canvas.drawArc(oval, -90, percent * 3.6f, true, sectorPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline by
        // half the text height and centres the text on cy.
        canvas.drawText(percent + "%", cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
