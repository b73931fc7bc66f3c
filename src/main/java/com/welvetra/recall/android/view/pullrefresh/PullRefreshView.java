/*
 * Adds a header view placed just above the frame's top edge and reveals it by scrolling the whole
 * frame to a negative scrollY. As a nested scrolling parent, it takes over a vertical drag from
 * the content view (or from any descendant when no content id is set) once that view is at its
 * top, and moves the frame by half the finger distance. When the drag ends, onStopNestedScroll
 * snaps the header closed, keeps it open, or starts a refresh. Every animated move goes through
 * the Scroller and computeScroll, and the refreshing flag is shared by the public methods, the
 * layout pass and the gesture callbacks.
 */
package com.welvetra.recall.android.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;

import com.welvetra.recall.android.base.R;

/**
 * Frame whose content view (attribute scroll_content_view) can be pulled down from its top to
 * show a header above it. Released past the header height it stays open with a spinning icon and
 * calls the RefreshCallback; stopRefresh()/finishRefresh() close it again.
 */
public class PullRefreshView extends FrameLayout implements NestedScrollingParent {

    /**
     * Length in ms of every smoothScrollTo animation, whether it opens or closes the header.
     */
    private static final int ANIM_DURATION = 250;

    private Scroller scroller;
    private View headerView;
    private View refreshIcon;
    private View contentView;
    /**
     * Stays -1 when the attribute is absent; contentView then stays null and any descendant's
     * nested scroll can pull the header.
     */
    private int contentViewId = -1;
    private RefreshCallback refreshCallback;
    /**
     * Set by startRefresh and cleared by stopRefresh; while true, onLayout and the end of each
     * drag hold the header open.
     */
    private boolean refreshing;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshView, defStyleAttr, 0);
        contentViewId = typedArray.getResourceId(R.styleable.PullRefreshView_scroll_content_view, -1);
        typedArray.recycle();

        scroller = new Scroller(context);
        // Added in the constructor, so the header becomes a child before any children inflated
        // from XML.
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, this, false);
        refreshIcon = headerView.findViewById(R.id.refresh_icon);
        addView(headerView);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (contentViewId != -1) {
            // The lookup has to wait until here, because XML children are only added after the
            // constructor has run.
            contentView = findViewById(contentViewId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the visible area; a negative scrollY brings it in.
        int headerHeight = headerView.getMeasuredHeight();
        // super.onLayout first places the header at the top like any other child; this call moves
        // it to the band from -headerHeight to 0.
        headerView.layout(0, -headerHeight, headerView.getMeasuredWidth(), 0);
        // Before the first layout, startRefresh scrolls toward a height of 0; this call then pins
        // the open position once the scroller has stopped, but never while an animation owns
        // scrollY.
        if (refreshing && scroller.isFinished()) {
            scrollTo(0, -headerHeight);
        }
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during draw, and invalidate asks for another frame until the scroller
        // reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(getScrollX(), scroller.getCurrY());
            invalidate();
        }
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /** Opens the header and spins the icon without calling the callback. */
    public void startRefresh() {
        refreshing = true;
        smoothScrollTo(-headerView.getHeight());
        startIconAnimation();
    }

    /** As startRefresh(), then calls the callback. */
    public void autoRefresh() {
        startRefresh();
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    public void stopRefresh() {
        // Clearing the flag before the scroll starts keeps onLayout from pinning the header open
        // again.
        refreshing = false;
        refreshIcon.clearAnimation();
        smoothScrollTo(0);
    }

    public void finishRefresh() {
        stopRefresh();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void smoothScrollTo(int y) {
        // The new scroll starts from the view's real scrollY, not the aborted target. Example: at
        // scrollY -120 toward 0 this gives startScroll(x, -120, 0, 120, 250).
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), getScrollY(), 0, y - getScrollY(), ANIM_DURATION);
        invalidate();
    }

    private void startIconAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        refreshIcon.startAnimation(rotate);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // A touch during an animation stops it, so the drag continues from wherever the view is.
        scroller.abortAnimation();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Pull down while the content is at its top, or push an open header back up; half the
        // finger distance moves the view.
        if ((contentView == null || target == contentView) && !target.canScrollVertically(-1)
                && ((getScrollY() <= 0 && dy < 0) || getScrollY() < 0)) {
            // Example: a pull of dy -40 at scrollY 0 moves to -20 but reports all 40 consumed, so
            // the child does not scroll. A push of dy 30 at -10 would reach +5, and the next check
            // clamps it to 0.
            scrollBy(0, dy / 2);
            consumed[1] = dy;
            if (getScrollY() > 0) {
                scrollTo(0, 0);
            }
        }
    }

    /**
     * Scroll left over by the child is ignored; only the pre-scroll path moves the header.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public int getNestedScrollAxes() {
        return View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // No fling while the header is pulled out.
        return getScrollY() < 0;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // A fling left over by the child is never taken here.
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        int headerHeight = headerView.getHeight();
        // A scrollY of 0 or more means the header is hidden, so there is nothing to settle.
        if (getScrollY() >= 0) {
            return;
        }
        // While refreshing, any release snaps back to fully open, whether the user pulled further
        // or pushed partway up.
        if (refreshing) {
            smoothScrollTo(-headerHeight);
        } else if (-getScrollY() >= headerHeight) {
            autoRefresh();
        } else {
            smoothScrollTo(0);
        }
    }
}
