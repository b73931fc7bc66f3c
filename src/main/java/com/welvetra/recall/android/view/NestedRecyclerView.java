/*
 * RecyclerView that keeps its parent from intercepting a vertical drag while the list can still
 * scroll in the drag's direction, and hands the gesture to the parent once the list has reached
 * that edge. lastY holds the Y of the previous accepted event, so each move is compared with the
 * one before it.
 */
package com.welvetra.recall.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.utils.LogUtils;

public class NestedRecyclerView extends RecyclerView {

  private float lastY = 0f;

  public NestedRecyclerView(@NonNull Context context) {
    super(context);
  }

  public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        LogUtils.debug("---onInterceptTouchEvent---ACTION_DOWN");
        LogUtils.debug("NestedRecyclerView ACTION_DOWN  (canScrollVertically(-1))=" + canScrollVertically(-1));
        LogUtils.debug("NestedRecyclerView ACTION_DOWN  (canScrollVertically(1))=" + canScrollVertically(1));
        // On touch down the start Y is recorded and the parent is blocked, so the first moves
        // reach this view.
        lastY = ev.getY();
        getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_MOVE:
        LogUtils.debug("---onInterceptTouchEvent---ACTION_MOVE");
        float nowY = ev.getY();
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  nowY=" + nowY);
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  (canScrollVertically(-1))=" + canScrollVertically(-1));
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  (canScrollVertically(1))=" + canScrollVertically(1));
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  (nowY < mLastY)=" + (nowY < lastY));
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  (canScrollVertically(-1) && nowY < mLastY)=" + ((!canScrollVertically(-1)) && (nowY < lastY)));
        LogUtils.debug("NestedRecyclerView ACTION_MOVE  (canScrollVertically(1) && nowY > mLastY)=" + ((!canScrollVertically(1)) && (nowY > lastY)));

        // For example, when the list is at its top with lastY 300 and nowY 320, the second
        // condition holds and the parent gets the drag. The event then returns false without
        // reaching super, and lastY is left unchanged.
        if ((!canScrollVertically(1) && nowY < lastY) || // 手指向上滑动，RecyclerView不能向下滑动
            (!canScrollVertically(-1) && nowY > lastY)) { // 手指向下滑动，RecyclerView不能向上滑动
          getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
        // The list can still scroll this way, so the parent stays blocked and the reference Y
        // advances.
        getParent().requestDisallowInterceptTouchEvent(true);
        lastY = nowY;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        LogUtils.debug("---onInterceptTouchEvent---ACTION_CANCEL");
        LogUtils.debug("NestedRecyclerView ACTION_UP  (canScrollVertically(-1))=" + canScrollVertically(-1));
        LogUtils.debug("NestedRecyclerView ACTION_UP  (canScrollVertically(1))=" + canScrollVertically(1));
        // Up and cancel release the block, so the parent handles the next gesture normally.
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
    }
    return super.dispatchTouchEvent(ev);
  }
}
