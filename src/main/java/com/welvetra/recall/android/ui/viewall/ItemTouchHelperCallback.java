/*
 * An ItemTouchHelper callback for reordering and drag-to-delete on a LocalMedia list that it
 * shares by reference with the grid adapter. Dragging is started by hand (long-press drag is off);
 * onSelectedChanged vibrates, scales the item up and shows the delete area, and onMove swaps list
 * elements step by step. onChildDraw checks whether the item has been dragged down into the delete
 * zone, and removes it once the drop animation has begun. clearView scales the item back and
 * resets the hover and visibility state through the DragStateListener.
 */
package com.welvetra.recall.android.ui.viewall;

import android.graphics.Canvas;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.ArrayUtils;
import app.util.VibratorUtils;
import app.util.ViewAnimations;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {


    /**
     * When true, each non-idle selection triggers a 100 ms vibration.
     */
    private boolean vibrateEnabled = true;
    private DragStateListener dragStateListener;

    private ViewAllPhotoAdapter adapter;
    /**
     * Set in getAnimationDuration when the release animation starts and cleared by resetState;
     * onChildDraw uses it to tell a drop in the delete zone from a hover.
     */
    private boolean dropAnimating;
    private NestedScrollView scrollView;


    /**
     * Assigned only for a staggered grid layout manager; for any other they keep their default 0
     * and no movement is allowed.
     */
    private int dragFlags;
    private int swipeFlags;
    /**
     * The caller's list, changed in place by onMove and by deletion, so the adapter showing it
     * sees the same edits.
     */
    private ArrayList<LocalMedia> mediaList;

    public ItemTouchHelperCallback(boolean vibrate, ArrayList<LocalMedia> selectedPhotos, NestedScrollView scrollView, ViewAllPhotoAdapter photoAdapter) {
        this.vibrateEnabled = vibrate;
        this.adapter = photoAdapter;
        this.scrollView = scrollView;
        this.mediaList = selectedPhotos;

    }

    private void resetState() {
        if (dragStateListener != null) {
            dragStateListener.onDeleteZoneHover(false);
            dragStateListener.onDeleteAreaVisible(false);
        }
        dropAnimating = false;
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }


    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        int left = curX;
        int right = curX + selected.itemView.getWidth();
        int top = curY;
        int bottom = curY + selected.itemView.getHeight();
        final int selectedLeft = selected.itemView.getLeft();
        final int selectedTop = selected.itemView.getTop();
        // The sign of these offsets gives the drag direction relative to where the item is laid
        // out, and both axes can apply in the same pass.
        final int offsetX = curX - selectedLeft;
        final int offsetY = curY - selectedTop;
        final int dropTargetsSize = dropTargets.size();

        int selectedViewLeft, selectedViewTop;
        int selectedAbsTop;

        RecyclerView.ViewHolder winner = null;
        int winnerScore = -1;

        for (int i = 0; i < dropTargetsSize; i++) {//遍历
            final RecyclerView.ViewHolder target = dropTargets.get(i);
            // pick the target whose center lies farthest past the dragged item's edge in the drag direction
            if (offsetX > 0) {
                // The target's horizontal center, so a negative difference means the right edge
                // has crossed it.
                int widths = target.itemView.getRight() - target.itemView.getWidth() / 2;
                selectedViewLeft = widths - right;
                if (selectedViewLeft < 0 && target.itemView.getRight() > selected.itemView.getRight()) {
                    final int score = Math.abs(selectedViewLeft);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (offsetX < 0) {
                // The target's horizontal center minus the dragged item's left edge; a positive
                // value means the left edge has crossed it moving left.
                int heights = target.itemView.getWidth() / 2  + target.itemView.getLeft();
                int widthss = heights- left;
                selectedViewLeft =widthss ;
                if (selectedViewLeft > 0 && target.itemView.getLeft() < selected.itemView.getLeft()) {
                    final int score = Math.abs(selectedViewLeft);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (offsetY < 0) {//往上滑动
                // The target's vertical center; a positive difference means the top edge has moved
                // above it.
                int tops = target.itemView.getHeight() / 2 + target.itemView.getTop();
                selectedAbsTop = tops - top;
                if (selectedAbsTop > 0 && target.itemView.getTop() < selected.itemView.getTop()) {
                    final int score = Math.abs(selectedAbsTop);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (offsetY > 0) {//向下滑动
                // The target's vertical center minus the dragged item's bottom edge; a negative
                // value means the bottom has passed it moving down.
                selectedViewTop = target.itemView.getBottom() - target.itemView.getHeight() / 2 - bottom;
                if (selectedViewTop < 0 && target.itemView.getBottom() > selected.itemView.getBottom()) {

                    final int score = Math.abs(selectedViewTop);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

        }

        return winner;
    }


    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //恢复大小
        ViewAnimations.scaleView(viewHolder.itemView, 1.05f, 1.0f, 1.05f, 1.0f, 50L, true);
        // The superclass resets the view's drag translation; resetState then hides the delete area
        // and clears the drop flag.
        super.clearView(recyclerView, viewHolder);
        resetState();
        if (dragStateListener != null) {
            dragStateListener.clearView();
        }
    }


    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when it animates the released view, so the flag
        // marks that the finger has lifted.
        dropAnimating = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        // Only up, down, left and right dragging is enabled, and swiping never is.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no listener, the superclass draw is skipped too, so the dragged view is not
        // translated.
        if (dragStateListener == null) return;

        // The delete strip's height and a bottom margin are converted from dp so the threshold
        // scales with screen density.
        int deleteRegionHeight = DensityUtils.dp2px(130);
        int itemBottomMargin = DensityUtils.dp2px(50);
        // distance is how far down the item must be translated before it overlaps the delete
        // strip. For example, a scroll view height of 2000, a strip of 390, an item bottom of 800,
        // a margin of 150 and scrollY 0 give 660, so dY of 660 or more counts as hovering.
        int viewBottom = scrollView.getHeight() - deleteRegionHeight - viewHolder.itemView.getBottom() - itemBottomMargin;
        int distance = viewBottom + scrollView.getScrollY();

        if (dY >= distance) {


            // With one item left, the method returns before the superclass draw, so the item does
            // not follow the finger and cannot be deleted.
            if (mediaList.size() == 1) {
                return;
            }

            dragStateListener.onDeleteZoneHover(true);
            if (dropAnimating) {
                // remove(int) removes by index; the adapter position must still match the list
                // index for the right element to go.
                mediaList.remove(viewHolder.getAdapterPosition());
                dragStateListener.onDeleteDrop();
                // A full refresh follows because the list shrank outside of onMove, and the return
                // skips drawing the removed view.
                adapter.notifyDataSetChanged();
                resetState();
                return;
            }
        } else {

            if (mediaList.size() == 1) {
                return;
            }
            dragStateListener.onDeleteZoneHover(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only through an explicit startDrag call, such as the activity's long-press
        // handler.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions equal to the list size belong to an extra adapter slot past the data, such as
        // an add tile, and are never moved.
        if (ArrayUtils.isEmpty(mediaList)) return false;
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (toPosition == mediaList.size() || mediaList.size() == fromPosition) {
            return false;
        }

        // Successive swaps move one element while keeping the others in order: moving from 1 to 4
        // swaps (1,2), (2,3), (3,4), so the element lands at 4 and the old 2 to 4 shift down by
        // one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mediaList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mediaList, i, i - 1);
            }
        }
        // Only the moved row is animated, matching the list change above.
        adapter.notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder returns before the superclass call, so that case gets no vibration,
        // scaling or delete area.
        if (viewHolder == null) return;

        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && vibrateEnabled) {
            VibratorUtils.vibrate(ApplicationHolder.application, 100L);
        }

        //事件触摸的时候view缩放
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ViewAnimations.scaleView(viewHolder.itemView, 1.0f, 1.05f, 1.0f, 1.05f, 50L, true);
        }

        // show the delete area while dragging, as long as more than one item remains
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && dragStateListener != null && mediaList.size() > 1) {
            dragStateListener.onDeleteAreaVisible(true);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }


    // 拖拽状态监听器
    public interface DragStateListener {
        /**
         * should is true while the dragged item is over the delete zone and false when it leaves
         * it.
         */
        void onDeleteZoneHover(boolean should);

        void onDeleteAreaVisible(boolean visible);

        /**
         * Called after the item has already been removed from the shared list.
         */
        void onDeleteDrop();

        void clearView();
    }

}
