/*
 * Item touch listener that feeds every touch event from a RecyclerView into a gesture detector,
 * then maps single taps and long presses to the view holder under the finger. Subclasses implement
 * onItemClick and onItemLongPress. onTapFinished is an optional hook that runs after each single
 * tap.
 */
package com.welvetra.recall.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

  private RecyclerView recyclerView;

  private GestureDetectorCompat gestureDetector;

  /**
   * 构造函数
   */
  public OnRecyclerItemClickListener(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
  }

  public abstract void onItemClick(RecyclerView.ViewHolder vh1);

  public abstract void onItemLongPress(RecyclerView.ViewHolder vh1, final float x, final float y);

  public void onTapFinished(View view) {
    ;
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv1, MotionEvent e) {
    gestureDetector.onTouchEvent(e);
    // Returns false, so events are only observed and the RecyclerView keeps scrolling and
    // dispatching touches itself.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv1, MotionEvent e) {
    gestureDetector.onTouchEvent(e);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

  }

  public class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ItemGestureListener() {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // The child is found using coordinates local to the RecyclerView. A tap on empty space finds
      // none and skips onItemClick.
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (childView != null) {
        OnRecyclerItemClickListener.this.onItemClick(recyclerView.getChildViewHolder(childView));
      }

      // Runs whether or not the tap landed on a child.
      OnRecyclerItemClickListener.this.onTapFinished(recyclerView);
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (childView != null) {
        RecyclerView.ViewHolder vh1 = recyclerView.getChildViewHolder(childView);
        // The callback receives raw screen coordinates, not the local ones used to find the child.
        OnRecyclerItemClickListener.this.onItemLongPress(vh1, e.getRawX(), e.getRawY());
      }
    }
  }
}
