/*
 * Holds three times in milliseconds against one media duration (selection start, selection end and
 * playhead) and maps them to x positions in a band inset by one handle width at each side. Setters
 * and player updates change that state and invalidate, and onDraw paints everything from it. On
 * touch down a drag target is picked. moveTo turns each x back into time, clamps it against the
 * other bounds and reports it to the Callback.
 */
package com.welvetra.recall.android.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline for cutting a clip out of a video: the video's thumbnails side by side over the full
 * width, a frame over the selected part with a handle at each end, and a playhead. Dragging a
 * handle moves that end of the selection, dragging elsewhere moves the playhead; the Callback hears
 * both while dragging (done false) and at the release (done true).
 */
public class ClipContainer extends View {

    /**
     * These values double as the drag states for the two handles, so dragging can hold the same
     * value that is reported as the type; DRAG_NONE and DRAG_PLAYHEAD avoid both.
     */
    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;

    private static final int DRAG_NONE = -1;
    private static final int DRAG_PLAYHEAD = 2;

    /** Thumbnail file of each segment, "" until it arrives. */
    private final List<String> list = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private Callback callback;

    private long mediaDuration;
    private long startMillis;
    private long endMillis;
    private long playheadMillis;
    private ValueAnimator playheadAnimator;

    /**
     * 12 dp in pixels; the same width is kept free at each end, so times and thumbnails map into
     * the width minus two handles.
     */
    private final float handleWidth;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dst = new Rect();
    /**
     * While it is not DRAG_NONE, updatePlayhead ignores the player so the finger keeps control of
     * the playhead.
     */
    private int dragging = DRAG_NONE;

    public ClipContainer(Context context) {
        this(context, null);
    }

    public ClipContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
        playheadPaint.setColor(Color.WHITE);
        playheadPaint.setStrokeWidth(2 * density);
    }

    public List<String> getList() {
        return list;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Every thumbnail is discarded, so they must be added again after a count change.
     */
    public void setSegmentCount(int segmentCount) {
        list.clear();
        bitmaps.clear();
        for (int i = 0; i < segmentCount; i++) {
            list.add("");
            bitmaps.add(null);
        }
        invalidate();
    }

    /** path is the thumbnail file of segment index. */
    public void addThumbnail(int index, String path) {
        if (index < 0 || index >= list.size()) {
            return;
        }
        list.set(index, path);
        // decodeFile returns null for a file it cannot decode, which leaves that segment blank in
        // onDraw.
        bitmaps.set(index, BitmapFactory.decodeFile(path));
        invalidate();
    }

    /** segmentCount is the number of thumbnails the duration is spread over. */
    public void setSelection(long mediaDuration, int segmentCount, long startMillis, long endMillis) {
        this.mediaDuration = mediaDuration;
        // Thumbnails are cleared only when the count differs, so a new selection with the same
        // count keeps those already loaded.
        if (segmentCount != list.size()) {
            setSegmentCount(segmentCount);
        }
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        playheadMillis = startMillis;
        invalidate();
    }

    /** Moves the playhead to the player's position, unless a drag ended less than a moment ago. */
    public void updatePlayhead(long positionMillis, long blockedUntil) {
        // blockedUntil is compared with System.currentTimeMillis(), so it must be a wall-clock
        // time, not a media position.
        if (System.currentTimeMillis() < blockedUntil || dragging != DRAG_NONE) {
            return;
        }
        playheadMillis = positionMillis;
        invalidate();
    }

    /** Runs the playhead from the selection start to its end in real time, as the preview plays. */
    public void startAnimation() {
        stopAnimation();
        // An empty or inverted selection gives no positive duration, so nothing runs and the
        // playhead stays where it was.
        if (endMillis <= startMillis) {
            return;
        }
        // For example, start 2000 and end 5000 animate over 3000 ms, so the playhead moves one
        // media millisecond per real millisecond.
        playheadAnimator = ValueAnimator.ofFloat(startMillis, endMillis);
        playheadAnimator.setDuration(endMillis - startMillis);
        playheadAnimator.setInterpolator(new LinearInterpolator());
        playheadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playheadMillis = (long) (float) (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        playheadAnimator.start();
    }

    public void stopAnimation() {
        if (playheadAnimator != null) {
            playheadAnimator.cancel();
            playheadAnimator = null;
        }
    }

    /**
     * Linear map into the band; for example, width 1000 px, handleWidth 36, duration 10000 ms:
     * 2500 ms gives 36 + 928 × 0.25 = 268. With no duration every time maps to the left margin.
     */
    private float timeToX(long millis) {
        float usable = getWidth() - 2 * handleWidth;
        return mediaDuration <= 0 ? handleWidth : handleWidth + usable * millis / mediaDuration;
    }

    /**
     * Inverse of timeToX, clamped to the band: in the example above x 268 gives 2500 ms, and x
     * below 36 gives 0. Before layout or without a duration it returns 0.
     */
    private long xToTime(float x) {
        float usable = getWidth() - 2 * handleWidth;
        if (usable <= 0 || mediaDuration <= 0) {
            return 0;
        }
        float ratio = Math.max(0f, Math.min(1f, (x - handleWidth) / usable));
        return (long) (ratio * mediaDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = bitmaps.size();
        float usable = getWidth() - 2 * handleWidth;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                continue;
            }
            // Each segment gets an equal slice of the band: with 928 px and 8 segments, segment 2
            // spans 268 to 384.
            dst.set((int) (handleWidth + usable * i / count), 0, (int) (handleWidth + usable * (i + 1) / count), getHeight());
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        float startX = timeToX(startMillis);
        float endX = timeToX(endMillis);
        // Shading ends at each handle's outer edge; when start is 0, startX - handleWidth is 0, so
        // the left shade is empty.
        canvas.drawRect(0, 0, startX - handleWidth, getHeight(), shadePaint);
        canvas.drawRect(endX + handleWidth, 0, getWidth(), getHeight(), shadePaint);
        framePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(startX - handleWidth, 0, startX, getHeight()), framePaint);
        canvas.drawRect(new RectF(endX, 0, endX + handleWidth, getHeight()), framePaint);
        canvas.drawLine(startX, 0, endX, 0, framePaint);
        canvas.drawLine(startX, getHeight(), endX, getHeight(), framePaint);
        float playX = timeToX(playheadMillis);
        canvas.drawLine(playX, 0, playX, getHeight(), playheadPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each hit zone reaches 1.5 handle widths either side of the handle's centre, 54
                // px with 36 px handles; start is tested first, so where both zones overlap the
                // start handle wins.
                if (Math.abs(x - (timeToX(startMillis) - handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = TYPE_START;
                } else if (Math.abs(x - (timeToX(endMillis) + handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = TYPE_END;
                } else {
                    dragging = DRAG_PLAYHEAD;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on down lets a tap away from the handles seek the playhead straight to
                // that point.
                moveTo(x, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is reported as done too, at the last x, so a cancelled drag still ends
                // with a done event.
                moveTo(x, true);
                dragging = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, boolean done) {
        long millis = xToTime(x);
        if (dragging == TYPE_START) {
            // Clamping keeps start at or before end; a handle dragged past its partner stops
            // there, leaving an empty selection.
            startMillis = Math.min(millis, endMillis);
            playheadMillis = startMillis;
            if (callback != null) {
                callback.onSelectionChanged(TYPE_START, startMillis, endMillis, done, true);
            }
        } else if (dragging == TYPE_END) {
            endMillis = Math.max(millis, startMillis);
            playheadMillis = endMillis;
            if (callback != null) {
                callback.onSelectionChanged(TYPE_END, startMillis, endMillis, done, false);
            }
        } else if (dragging == DRAG_PLAYHEAD) {
            // The playhead stays inside the selection, so a tap outside it lands on the nearer
            // bound.
            playheadMillis = Math.max(startMillis, Math.min(millis, endMillis));
            if (callback != null) {
                callback.onPreviewChanged(playheadMillis, done);
            }
        }
        invalidate();
    }

    public interface Callback {
        void onSelectionChanged(int type, long startMillSec, long endMillSec, boolean done, boolean seekToStart);

        void onPreviewChanged(long positionMs, boolean done);
    }
}
