// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): an ImageView that zooms with pinch
// and double tap (1x to 3x) and pans while zoomed; the scale type places the picture at 1x.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private ScaleType baseType;
    private Matrix baseMatrix;
    private Matrix userMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnScaleChangedListener scaleChangedListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (baseType == null) {
            baseType = ScaleType.FIT_CENTER;
        }
        baseMatrix = new Matrix();
        userMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                factor = target / getScale();
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                if (scaleChangedListener != null) {
                    scaleChangedListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                // Pans with no bound check and no fling afterwards, so a zoomed picture can be
                // dragged past its edges; the library keeps the picture within bounds and flings.
                userMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                // The zoom jumps at once here, where the library animates the double-tap zoom.
                userMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                apply();
                if (scaleChangedListener != null) {
                    scaleChangedListener.onScaleChange(target / scale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps only reach performClick; the library's photo-tap and outside-tap
                // listeners are not offered.
                return performClick();
            }
        });
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    /** The zoom over the scale type's placement, 1 when not zoomed. */
    public float getScale() {
        if (userMatrix == null) {
            return 1f;
        }
        float[] values = new float[9];
        userMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        if (userMatrix == null) {
            return;
        }
        userMatrix.reset();
        userMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        apply();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is dropped silently here; the library throws an IllegalStateException for it.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        baseType = scaleType;
        if (userMatrix != null) {
            userMatrix.reset();
            update();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return baseType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix != null) {
            userMatrix.reset();
            update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent is always kept from intercepting; the library lets it take
            // over once the picture is panned to an edge.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        return handled || super.onTouchEvent(event);
    }

    private void update() {
        Drawable drawable = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || baseMatrix == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        if (dw > 0 && dh > 0) {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, vw, vh);
            switch (baseType) {
                case CENTER:
                    baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                    break;
                case CENTER_CROP: {
                    float s = Math.max(vw / (float) dw, vh / (float) dh);
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case CENTER_INSIDE: {
                    float s = Math.min(1f, Math.min(vw / (float) dw, vh / (float) dh));
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                }
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                default:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        apply();
    }

    private void apply() {
        Matrix draw = new Matrix(baseMatrix);
        draw.postConcat(userMatrix);
        setImageMatrix(draw);
    }
}
