// Stand-in for the gcssloop round-corner widgets (com.gcssloop.widget.RCImageView): an ImageView clipped to
// rounded corners or a circle (see RCHelper for the attributes).
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the library's widget, this has no checked state and no radius or stroke setters.
 */
public class RCImageView extends AppCompatImageView {
    private final RCHelper helper = new RCHelper();

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = helper.clip(canvas);
        super.draw(canvas);
        canvas.restoreToCount(count);
        helper.drawStroke(canvas);
    }
}
