// Stand-in for the gcssloop round-corner widgets (com.gcssloop.widget.RCLinearLayout): a LinearLayout whose content is
// clipped to rounded corners (see RCHelper for the attributes).
package com.gcssloop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Unlike the library's widget, this has no checked state and no radius or stroke setters.
 */
public class RCLinearLayout extends LinearLayout {
    private final RCHelper helper = new RCHelper();

    public RCLinearLayout(Context context) {
        this(context, null);
    }

    public RCLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.init(context, attrs);
        setWillNotDraw(false);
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
