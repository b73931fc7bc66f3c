/*
 * Reorders items of a staggered grid by drag, and deletes an item dropped in a zone near the
 * bottom of the enclosing NestedScrollView, editing the given list in place and notifying the
 * adapter. Long-press drag and swipe are off, so a drag begins only when startDrag is called on
 * the owning ItemTouchHelper. onSelectedChanged vibrates and enlarges the picked view, onMove
 * shifts list entries, and onChildDraw tests the delete zone on each frame. getAnimationDuration
 * raises pendingRemove when the release animation starts, so a later frame still inside the zone
 * removes the item. clearView restores the scale, and resetState clears the flag and notifies the
 * listener.
 */
package com.welvetra.recall.android.assembly.detail;

import android.graphics.Canvas;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.net.bean.AssemblyPageResponse;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.util.ArrayUtils;
import app.util.ViewAnimations;
import app.util.VibratorUtils;

public class AllAssetsItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private DragListener dragListener;
    /**
     * Cached by getMovementFlags. When the layout manager is not staggered they keep their last
     * values, which start at 0 and then allow no movement.
     */
    private int dragFlags;
    private int swipeFlags;
    private AllAssetsAdapter adapter;
    private boolean needDragVibrate; //是否需要拖拽时震动
    private NestedScrollView scrollView;
    /**
     * The list passed to the constructor. onMove reorders it and onChildDraw removes from it, and
     * each change is followed by an adapter notification.
     */
    private ArrayList<AssemblyPageResponse> imagesList;
    /**
     * Read by onMove, which refuses every move while it is false. It is set directly or through
     * setCanSwap.
     */
    public boolean canSwap = true; //是否可以交换
    /**
     * Set by getAnimationDuration once the finger is lifted and cleared by resetState, so one drop
     * removes at most one item.
     */
    private boolean pendingRemove; //拖拽是否已松开

    /**
     * @param needDragVibrate 是否需要震动
     */
    public AllAssetsItemTouchHelperCallback(boolean needDragVibrate, ArrayList<AssemblyPageResponse> images, NestedScrollView scrollView, AllAssetsAdapter adapter) {
        this.needDragVibrate = needDragVibrate;
        this.adapter = adapter;
        this.scrollView = scrollView;
        this.imagesList = images;
    }

    /**
     * Reports that both the delete-zone state and the dragging state have ended, and clears
     * pendingRemove. It is called after a removal and from clearView.
     */
    private void resetState() {
        if (dragListener != null) {
            dragListener.onDeleteZoneChanged(false);
            dragListener.onDraggingChanged(false);
        }
        pendingRemove = false;
    }

    public boolean getCanSwap() {
        return canSwap;
    }

    public void setCanSwap(boolean canSwap) {
        this.canSwap = canSwap;
    }

    /**
     * 当用户操作完毕手动松开View后调用。
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Shrinks from 1.05 back to 1.0 over 50 ms, undoing the enlargement made in
        // onSelectedChanged when the drag began.
        ViewAnimations.scaleView(viewHolder.itemView, 1.05f, 1.0f, 1.05f, 1.0f, 50, true);
        super.clearView(recyclerView, viewHolder);
        resetState();
        if (dragListener != null)
            dragListener.clearView();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 返回动画的运行时间，并标记拖拽已松开
     */
    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when it starts animating a released view, so the
        // flag marks the release. The frames drawn during that animation then see the flag in
        // onChildDraw.
        pendingRemove = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    /**
     * 是否处理滑动事件
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 是否支持长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * 返回拖动和滑动的方向标志
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a StaggeredGridLayoutManager enables dragging, in all four directions. The swipe
        // flags stay 0 because swipe is disabled.
        if (layoutManager instanceof StaggeredGridLayoutManager) { // 目前只支持瀑布流方式的拖动排序
            int dragFlags;
            // 设置什么方向才能拖动
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            this.dragFlags = dragFlags;
            this.swipeFlags = 0;

        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 滑动的时候调用
     */
    @Override
    public void onChildDraw(Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (dragListener == null) return;

        final int deleteHeight = DensityUtils.dp2px(130);
        final int basePadding = DensityUtils.dp2px(50);
        //判断拖动删除区域
        if (dY >= (scrollView.getHeight() - deleteHeight - viewHolder.itemView.getBottom() - basePadding) + scrollView.getScrollY()) { //进入删除区域
            dragListener.onDeleteZoneChanged(true);
            // pendingRemove is true only after release, so hovering over the zone never deletes.
            // On the first released frame inside the zone, the entry at the holder's binding
            // position is removed and the whole adapter is refreshed. super is then skipped, so
            // the view is not drawn at its dragged offset.
            if (pendingRemove) { //手指松开删除
                int position = viewHolder.getBindingAdapterPosition();
                AssemblyPageResponse response = imagesList.remove(position);
                dragListener.onItemRemoved(response);
                adapter.notifyDataSetChanged();
                resetState();
                return;
            }
        } else { //退出删除区域
            dragListener.onDeleteZoneChanged(false);
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * 拖动到目标位置时调用，交换数据位置
     * recyclerView：可操作的recyclerView
     * viewHolder：拖动的ViewHolder
     * target：移动拖动的ViewHolder的目标
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        LogUtils.debug("  canSwap=" + canSwap);
        // A refused move returns false and leaves both the list and the view order unchanged.
        if (canSwap != true)
            return false;
        if (ArrayUtils.isEmpty(imagesList))
            return false;
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        // A position equal to the list size has no entry in imagesList, so moving from it or onto
        // it is refused.
        if (toPosition == imagesList.size() || imagesList.size() == fromPosition)
            return false;
        AssemblyPageResponse response = imagesList.get(fromPosition);
        response.order_mode = 1;
        // 交换数据中的位置
        if (fromPosition < toPosition) {  // 向下拖动
            // Adjacent swaps shift the entries between the two positions instead of swapping only
            // the ends. Moving index 1 to 4 in [A,B,C,D,E] swaps (1,2), (2,3) and (3,4), which
            // yields [A,C,D,E,B]; this matches what notifyItemMoved shows.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(imagesList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(imagesList, i, i - 1);
            }
        }
        if (dragListener != null)
            dragListener.onItemMoved();
        // Notified after the list is updated, so any rebind reads the new order.
        adapter.notifyItemMoved(fromPosition, toPosition);//同时刷新UI
        return true;
    }

    /**
     * 当拖动或滑动ViewHolder时，震动并放大
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null when the selection ends. This returns before super, leaving
        // the end of a drag to clearView.
        if (viewHolder == null)
            return;
        // Vibrates for 100 at the start of any non-idle action. Swipe is disabled, so in practice
        // this happens only for drags.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && needDragVibrate)
            VibratorUtils.vibrate(ApplicationHolder.application, 100);
        // Enlarges the view from 1.0 to 1.05 over 50 ms; clearView reverses this.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ViewAnimations.scaleView(viewHolder.itemView, 1.0f, 1.05f, 1.0f, 1.05f, 50, true);
        }
        // 拖动选中
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if (dragListener != null)
                dragListener.onDraggingChanged(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 滑动删除时调用，此处不处理
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Callbacks to the owner: entry to and exit from the zone on each drawn frame, the removal
     * together with the removed entry, the end of the interaction from clearView, each accepted
     * move, and the start and end of a drag.
     */
    public interface DragListener {
        void onDeleteZoneChanged(boolean inZone);

        void onItemRemoved(AssemblyPageResponse response);

        void clearView();

        void onItemMoved();

        void onDraggingChanged(boolean dragging);
    }
}
