// Stand-in for the segmented progress bar library (pt.tornelas.segmentedprogressbar.SegmentedProgressBar),
// with the shrunk member names the app's code uses (i = start, d = pause, f = reset). Draws one segment
// per page: segments before the current one full, the current one filling up over timePerSegmentMs
// (then the next one starts), the rest empty. A linked ViewPager moves the current segment with it.
package pt.tornelas.segmentedprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SegmentedProgressBar extends View {
    private static final int STEPS = 100;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int segmentCount = 1;
    private int position;
    private int step;
    private long timePerSegmentMs = 5000;
    private boolean running;
    private long lastTick;
    private ViewPager viewPager;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            setPosition(page % Math.max(1, segmentCount));
        }
    };
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long perStep = Math.max(1, timePerSegmentMs / STEPS);
            int steps = (int) ((now - lastTick) / perStep);
            if (steps > 0) {
                lastTick += steps * perStep;
                step += steps;
                if (step >= STEPS) {
                    if (position < segmentCount - 1) {
                        position++;
                        step = 0;
                    } else {
                        step = STEPS;
                        running = false;
                    }
                }
                invalidate();
            }
            if (running) {
                postOnAnimationDelayed(this, perStep);
            }
        }
    };

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0x66ffffff);
        progressPaint.setColor(0xffffffff);
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = Math.max(1, segmentCount);
        if (position >= this.segmentCount) {
            position = this.segmentCount - 1;
        }
        invalidate();
    }

    public void setTimePerSegmentMs(long timePerSegmentMs) {
        this.timePerSegmentMs = Math.max(1, timePerSegmentMs);
    }

    /** Makes the given segment the current one, its progress at the start. */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(segmentCount - 1, position));
        step = 0;
        lastTick = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Sets how far the current segment is filled, in hundredths. */
    public void setStep(int step) {
        this.step = Math.max(0, Math.min(STEPS, step));
        lastTick = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
    }

    /** Starts (or resumes) filling the current segment. */
    public void i() {
        if (running) {
            return;
        }
        running = true;
        lastTick = SystemClock.uptimeMillis();
        removeCallbacks(ticker);
        postOnAnimation(ticker);
    }

    /** Pauses. */
    public void d() {
        running = false;
        removeCallbacks(ticker);
    }

    /** Back to the first segment, empty, stopped. */
    public void f() {
        d();
        position = 0;
        step = 0;
        invalidate();
    }

    /** A wrap_content bar is a thin line, 4dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(getResources().getDisplayMetrics().density * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getResources().getDisplayMetrics().density * 4;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float segment = (width - gap * (segmentCount - 1)) / segmentCount;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        for (int i = 0; i < segmentCount; i++) {
            float left = getPaddingLeft() + i * (segment + gap);
            rect.set(left, top, left + segment, bottom);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            float filled = i < position ? 1f : i == position ? step / (float) STEPS : 0f;
            if (filled > 0) {
                rect.set(left, top, left + segment * filled, bottom);
                canvas.drawRoundRect(rect, radius, radius, progressPaint);
            }
        }
    }
}
