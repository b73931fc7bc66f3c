/*
 * FrameLayout that lets its content view be pulled past its top or bottom edge at half the
 * finger's speed through nested scrolling, then animates back to rest when the finger lifts. The
 * content view is looked up after inflation from an id attribute, and only nested pre-scrolls
 * coming from that view move the layout. A Scroller driven by computeScroll animates the return.
 * Each pull direction can be switched on or off.
 */
package com.welvetra.recall.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;

import com.welvetra.recall.android.base.R;

public class PullReboundView extends FrameLayout implements NestedScrollingParent {

  private Scroller scroller;
  private boolean canPullDown = true;
  private boolean canPullUp = true;
  private View contentView;
  private int contentViewId;

  public PullReboundView(Context context) {
    super(context);
    init(context, null);
  }

  public PullReboundView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public PullReboundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public void init(Context context, AttributeSet attrs) {
    // Index 1 holds the content view id, defaulting to -1 when absent. The value at index 0 is
    // read and discarded.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshView, 0, 0);

    if (typedArray != null) {
      typedArray.getInt(0, 0);
      contentViewId = typedArray.getResourceId(1, -1);
      typedArray.recycle();
    }

    scroller = new Scroller(context);
  }

  @Override
  public void computeScroll() {
    // While the animation is running, each frame moves scrollY to the animated value, and
    // invalidate schedules the next frame.
    if (scroller.computeScrollOffset()) {
      scrollTo(getScrollX(), scroller.getCurrY());
      invalidate();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // With both directions disabled, touches pass straight through with no rebound.
    if (!canPullDown && !canPullUp) {
      return super.dispatchTouchEvent(ev);
    }
    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      // Animate back to the resting position after a pull in either direction
      if (getScrollY() != 0) {
        // Animates scrollY back to 0 over 250 ms, for example from -120 with a delta of +120.
        scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), 250);
        invalidate();
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Without the id attribute, contentView stays null and no nested pre-scroll matches it, so the
    // view never pulls.
    if (contentViewId!=-1){
        contentView = findViewById(contentViewId);
    }
  }

  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
    // Accepts every nested scroll from any descendant on any axis. onNestedPreScroll decides which
    // ones move the layout.
    return true;
  }

  @Override
  public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {

  }

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    // The downward pull requires the content to be at its top and either already pulled (scrollY <
    // 0) or being dragged down (dy <= 0). Half of dy moves the layout, and all of dy is marked
    // consumed so the child does not scroll. For example, dy -40 moves scrollY by -20. Pushing
    // back with scrollY -10 and dy +30 gives +5, which is clamped to 0.
    if ((canPullDown && target == contentView) && (!target.canScrollVertically(-1)) && ((getScrollY() <= 0) && dy <= 0 || getScrollY() < 0)) {
      scrollBy(0, dy / 2);
      consumed[1] = dy;
      if (getScrollY() > 0) {
        scrollTo(0, 0);
      }
    }

    // Mirrors the downward pull for the bottom edge. Positive scrollY means pulled up, and
    // overshooting below 0 on the way back is clamped to 0.
    if ((canPullUp && target == contentView) && (!target.canScrollVertically(1)) && ((getScrollY() >= 0) && dy >= 0 || getScrollY() > 0)) {
      scrollBy(0, dy / 2);
      consumed[1] = dy;
      if (getScrollY() < 0) {
        scrollTo(0, 0);
      }
    }
  }

  @Override
  public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

  }

  @Override
  public int getNestedScrollAxes() {
    return 0;
  }

  @Override
  public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
    return false;
  }

  @Override
  public void onStopNestedScroll(@NonNull View target) {

  }

  public void setCanPullDownRebound(boolean canPullDown) {
    this.canPullDown = canPullDown;
  }

  public void setCanPullUpRebound(boolean canPullUp) {
    this.canPullUp = canPullUp;
  }
}
