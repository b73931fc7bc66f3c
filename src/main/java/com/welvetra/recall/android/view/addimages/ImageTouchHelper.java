/*
 * Works through two entry points that share dragPosition, which is NO_POSITION while idle. The
 * listener from createItemTouchListener watches the grid for a long press on an image cell and
 * starts a drag; handleTouchEvent, given each of the activity's touch events, takes over every
 * event while the drag lasts. On release or cancel the icon and delete bar are hidden, the scroll
 * view may intercept again, and a release over the bar removes the cell from the adapter.
 */
package com.welvetra.recall.android.view.addimages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;

/**
 * Drag-to-delete for the add-images grid: a long press on an image lifts a copy of it (dragIcon)
 * that follows the finger while the delete bar is shown; releasing over the bar removes the image.
 * While dragging, the activity's touch events go here instead of to its views.
 */
public class ImageTouchHelper {

    /**
     * Lets the helper hand events it does not use back to the activity's normal dispatch.
     */
    public interface TouchCallback {
        boolean superDispatchTouchEvent(MotionEvent event);
    }

    private final ImageView dragIcon;
    private final ImageView bottomDeleteIcon;
    private final TextView bottomDeleteText;
    private final LinearLayout bottomDeleteLayout;
    private final ScrollView contentLayout;
    private final AddImagesAdapter adapter;

    private int dragPosition = RecyclerView.NO_POSITION;

    public ImageTouchHelper(ImageView dragIcon, ImageView bottomDeleteIcon, TextView bottomDeleteText,
                            LinearLayout bottomDeleteLayout, ScrollView contentLayout, AddImagesAdapter adapter) {
        this.dragIcon = dragIcon;
        this.bottomDeleteIcon = bottomDeleteIcon;
        this.bottomDeleteText = bottomDeleteText;
        this.bottomDeleteLayout = bottomDeleteLayout;
        this.contentLayout = contentLayout;
        this.adapter = adapter;
        // Both stay hidden except during a drag.
        dragIcon.setVisibility(View.GONE);
        bottomDeleteLayout.setVisibility(View.GONE);
    }

    public RecyclerView.OnItemTouchListener createItemTouchListener(final RecyclerView recyclerView, Context context) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                // The add cell cannot be dragged, and a child that is being laid out or removed
                // has no position.
                if (position == RecyclerView.NO_POSITION
                        || adapter.getItems().get(position).type != ImageItem.TYPE_IMAGE) {
                    return;
                }
                ImageView image = child.findViewById(R.id.imageItem);
                startDrag(position, image, e.getRawX(), e.getRawY());
            }
        });
        return new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                // Returns false so the grid keeps handling touches itself; the detector only
                // watches the stream to spot a long press.
                return false;
            }
        };
    }

    private boolean isDragging() {
        return dragPosition != RecyclerView.NO_POSITION;
    }

    private void startDrag(int position, ImageView image, float rawX, float rawY) {
        dragPosition = position;
        // Keeps the scroll view from treating the drag as a scroll.
        contentLayout.requestDisallowInterceptTouchEvent(true);
        dragIcon.setImageDrawable(image == null ? null : image.getDrawable());
        dragIcon.setVisibility(View.VISIBLE);
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        setOverDelete(false);
        moveDragIcon(rawX, rawY);
    }

    public boolean handleTouchEvent(Activity activity, MotionEvent ev, TouchCallback callback) {
        if (!isDragging()) {
            // While idle, events pass through normal dispatch untouched.
            return callback.superDispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDragIcon(ev.getRawX(), ev.getRawY());
                setOverDelete(isOver(bottomDeleteLayout, ev.getRawX(), ev.getRawY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only lifting the finger over the bar deletes; a cancel ends the drag without
                // deleting.
                boolean delete = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && isOver(bottomDeleteLayout, ev.getRawX(), ev.getRawY());
                // The position is saved and the drag state cleared before removeItem, so the
                // helper is idle again whatever the removal does to the adapter.
                int position = dragPosition;
                dragPosition = RecyclerView.NO_POSITION;
                dragIcon.setVisibility(View.GONE);
                bottomDeleteLayout.setVisibility(View.GONE);
                contentLayout.requestDisallowInterceptTouchEvent(false);
                if (delete) {
                    adapter.removeItem(position);
                }
                break;
            default:
                break;
        }
        // Every event during a drag is consumed, so the activity's views never see it.
        return true;
    }

    private void moveDragIcon(float rawX, float rawY) {
        int[] parent = new int[2];
        ((View) dragIcon.getParent()).getLocationOnScreen(parent);
        // Raw coordinates are on the screen, so the parent's screen offset and half the icon size
        // are subtracted to centre it under the finger; e.g. finger at x 500, parent at x 0, icon
        // 100 wide gives x 450.
        dragIcon.setX(rawX - parent[0] - dragIcon.getWidth() / 2f);
        dragIcon.setY(rawY - parent[1] - dragIcon.getHeight() / 2f);
    }

    private void setOverDelete(boolean over) {
        bottomDeleteIcon.setSelected(over);
        // The icon's selected state and the tip text both show whether a release here would
        // delete.
        bottomDeleteText.setText(over ? R.string.delete_area_tip_withdraw : R.string.delete_area_tip);
    }

    private static boolean isOver(View view, float rawX, float rawY) {
        Rect rect = new Rect();
        // False when no part of the bar is visible; otherwise tests the touch point against its
        // visible rectangle.
        return view.getGlobalVisibleRect(rect) && rect.contains((int) rawX, (int) rawY);
    }
}
