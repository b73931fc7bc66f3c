/*
 * A generic RecyclerView adapter that holds a context and a list, and binds click and long-click
 * handlers on every bind before handing content to the subclass's bindData. Listeners get the
 * holder, the item at the bound position (possibly null) and that position. The list is held by
 * reference, and setData does not notify, so callers must refresh the view themselves. removeItem
 * removes from the shared list and rebinds the rows after it so their handlers get current
 * positions.
 */
package com.welvetra.recall.android.ui.viewall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.util.ArrayUtils;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and assigned directly by the setters, so they can also be replaced from outside; a
     * null listener means clicks are ignored.
     */
    public OnItemLongClickListener<T> onItemLongClickListener;
    public BaseRecyclerViewAdapter.OnItemClickListener<T> onItemClickListener;
    private Context context;
    private List<T> data;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    //ItemClick hook
    private void onItemClick(int position, RecyclerView.ViewHolder holder, View itemView) {
        // The position was captured when the row was bound, so it is only correct until the rows
        // shift without a rebind.
        if (position >= 0 && onItemClickListener != null) {
            onItemClickListener.onItemClick(holder, getItem(position), position);
        }
    }

    private boolean onItemLongClick(int position, RecyclerView.ViewHolder holder, View view) {
        // getItem may return null here for an index the list does not hold.
        if (position >= 0 && onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(holder, getItem(position), position);
        }
        // Returning true consumes the long press even with no listener, so the plain click does
        // not fire after it.
        return true;
    }


    public Context getContext() {
        return context;
    }

    public int getDataSize() {
        return ArrayUtils.size(data);
    }

    public View inflateItemView(ViewGroup parent, int itemViewType) {
        // The int passed as itemViewType is used as a layout resource id, and attachToRoot is
        // false because RecyclerView attaches the view itself.
        return LayoutInflater.from(context).inflate(itemViewType, parent, false);
    }

    public abstract void bindData(@NonNull RecyclerView.ViewHolder holder, int position);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // A null or empty list gives null, and an out-of-range index is caught, logged and also
        // gives null: with 3 items, position 3 returns null instead of throwing.
        if (data == null || data.size() == 0) {
            return null;
        }
        try {
            return data.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public void removeItem(int position) {

        // Guards against a null or empty list; remove(int) then removes by index.
        if (getDataSize() == 0) {
            return;
        }

        data.remove(position);//从集合中移除
        notifyItemRemoved(position);//通知删除

        // Rebinds the rows that moved up so their click lambdas capture new positions: with 5
        // items, removing index 1 leaves 4 and rebinds positions 1 to 3 (count 3), while removing
        // the last item makes position equal size and rebinds nothing.
        if (position != data.size()) {
            notifyItemRangeChanged(position, data.size() - position);
        }

    }

    //ItemClick hook
    public void bindClickListener(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener((view) -> this.onItemClick(position, holder, view));
    }


    public void bindLongClickListener(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnLongClickListener(view -> this.onItemLongClick(position, holder, view));
    }

    public void setViewHeight(View view, int height) {
        // The view must already have layout params, since they are read and changed in place.
        ViewGroup.LayoutParams parms = view.getLayoutParams();
        parms.height = height;
        view.setLayoutParams(parms);
    }


    public void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Handlers are rebound on every bind, so each row always carries the position from its
        // latest bind.
        bindClickListener(holder, position);
        bindLongClickListener(holder, position);
        bindData(holder, position);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemClickListener) {
        this.onItemLongClickListener = itemClickListener;
    }


    public interface OnItemClickListener<T> {

        void onItemClick(RecyclerView.ViewHolder holder, T data, int position);
    }

    public interface OnItemLongClickListener<T> {

        void onItemLongClick(RecyclerView.ViewHolder holder, T data, int position);
    }


}
