// Stand-in for the gcssloop round-corner widgets (com.gcssloop.widget): the shared clipping. Reads the
// app's attributes round_corner, round_corner_top_left/top_right/bottom_left/bottom_right (dimensions),
// round_as_circle (boolean), stroke_width (dimension) and stroke_color (color), when the app declares
// them, and clips the view to that rounded outline, drawing the stroke over it.
package com.gcssloop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

class RCHelper {
    private static final String[] ATTRS = {"round_corner", "round_corner_top_left", "round_corner_top_right",
            "round_corner_bottom_left", "round_corner_bottom_right", "round_as_circle", "stroke_width", "stroke_color"};

    final float[] radii = new float[8];
    boolean roundAsCircle;
    int strokeWidth;
    int strokeColor = 0xffffffff;
    private final Path path = new Path();
    private final RectF area = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int[] ids = new int[ATTRS.length];
        int declared = 0;
        for (int i = 0; i < ATTRS.length; i++) {
            // Attributes are looked up by name in the app's own package, so they apply only when
            // the app declares them; the library ships and reads its own declared attributes.
            ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            declared += ids[i] != 0 ? 1 : 0;
        }
        if (declared == 0) {
            return;
        }
        // obtainStyledAttributes wants the ids sorted; the results are read back by position.
        int[] sorted = new int[declared];
        for (int i = 0, j = 0; i < ATTRS.length; i++) {
            if (ids[i] != 0) {
                sorted[j++] = ids[i];
            }
        }
        java.util.Arrays.sort(sorted);
        TypedArray array = context.obtainStyledAttributes(attrs, sorted);
        float[] values = new float[ATTRS.length];
        boolean[] present = new boolean[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            if (ids[i] == 0) {
                continue;
            }
            int index = java.util.Arrays.binarySearch(sorted, ids[i]);
            present[i] = array.hasValue(index);
            if (!present[i]) {
                continue;
            }
            if (i == 5) {
                roundAsCircle = array.getBoolean(index, false);
            } else if (i == 7) {
                strokeColor = array.getColor(index, strokeColor);
            } else {
                values[i] = array.getDimensionPixelSize(index, 0);
            }
        }
        array.recycle();
        float all = values[0];
        float[] corners = {present[1] ? values[1] : all, present[2] ? values[2] : all,
                present[4] ? values[4] : all, present[3] ? values[3] : all};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = corners[i];
            radii[i * 2 + 1] = corners[i];
        }
        strokeWidth = (int) values[6];
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    void onSizeChanged(int w, int h) {
        area.set(0, 0, w, h);
        path.reset();
        if (roundAsCircle) {
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(area, radii, Path.Direction.CW);
        }
    }

    /** Clips the canvas to the outline; returns the save count to restore. */
    int clip(Canvas canvas) {
        int count = canvas.save();
        canvas.clipPath(path);
        return count;
    }

    void drawStroke(Canvas canvas) {
        if (strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth * 2);
            canvas.drawPath(path, strokePaint);
        }
    }
}
