package com.welvetra.recall.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame around a banner: a tap anywhere on it runs the frame's own click listener, even when a
 * child (the swiping banner) takes the touch; drags still go to the child.
 */
public class ClickableRCFrameLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean isTap;

    public ClickableRCFrameLayout(Context context) {
        this(context, null);
    }

    public ClickableRCFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableRCFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movement within the system touch slop still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called while a child holds the touch. On the release of a tap the frame takes the event
     * (the child gets a cancel) and clicks itself; with no child involved the frame's own
     * onTouchEvent makes the click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once either axis passes the slop, the gesture stays a drag until the next down.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a click listener, the release goes on to the child as usual.
                if (isTap && hasOnClickListeners()) {
                    performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        // FrameLayout's default here lets the child keep the touch.
        return super.onInterceptTouchEvent(ev);
    }
}
