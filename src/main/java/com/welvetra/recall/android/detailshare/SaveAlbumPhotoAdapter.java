/*
 * Grid adapter over moment media that shows each item's cover, a play icon for videos, and a
 * selector drawn from the item's selected flag, plus an optional trailing add cell. getItemCount
 * and getItem treat the position equal to the data size as the add cell. Image loading and clicks
 * go through a NineGridListener set by the owner: covers load through loadImage, selector taps
 * call onPhotoClick, and the add cell calls onAddClick with the remaining capacity. Without a
 * listener no covers load and those taps do nothing.
 */
package com.welvetra.recall.android.detailshare;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.ui.viewall.BaseRecyclerViewAdapter;
import com.welvetra.recall.android.ui.viewall.NineGridListener;
import com.welvetra.recall.android.utils.MediaUtils;

public class SaveAlbumPhotoAdapter extends BaseRecyclerViewAdapter<MomentDetailResponse.Media> {
    /**
     * Defaults: the add cell is shown and the cap is one item until the owner changes them.
     */
    private boolean showAddButton = true;
    private int maxCount = 1;
    private NineGridListener listener;

    public SaveAlbumPhotoAdapter(@NonNull Context context) {
        super(context);
    }

    public void setShowAddButton(boolean show) {
        showAddButton = show;
    }

    @Override
    public int getItemCount() {
        // Example: with the add cell on and a cap of 50, 10 items give 11 rows and 50 items give
        // 50; with it off, 10 items give 10.
        if (!showAddButton) {
            return super.getItemCount();
        }
        // one extra slot for the add button until the limit is reached
        return super.getItemCount() == maxCount ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public void bindData(@NonNull RecyclerView.ViewHolder holder, int position) {
        MomentDetailResponse.Media data = getItem(position);
        // A null item is accepted only at the add-cell position; a null anywhere else leaves the
        // cell unbound.
        if (null == data && position != getDataSize()) {
            return;
        }
        // The cast holds because onCreateViewHolder creates only NineGridViewHolder instances.
        bindItem((NineGridViewHolder) holder, data, position);
    }

    private void onAddClick(View v) {
        if (listener != null) {
            // Passes the remaining room, e.g. a cap of 50 with 10 items gives 40.
            listener.onAddClick(maxCount - getDataSize());
        }
    }

    private void onItemSelectClick(MomentDetailResponse.Media data, NineGridViewHolder holder, View view) {
        if (listener != null) {
            // Passes media_id as the url argument and the holder's current adapter position as the
            // index.
            listener.onPhotoClick(data.media_id, holder.getAdapterPosition());
        }
    }

    private void bindItem(final NineGridViewHolder holder, MomentDetailResponse.Media data,
                          int position) {
        // Only the add-button cell sits at index getDataSize(); getItem gives null for it, so
        // data is not read in that branch.
        if (position == getDataSize()) {
            // The add cell shows a fixed bitmap decoded from resources on every bind, and tapping
            // it calls onAddClick.
            holder.photoView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), 2131231108));
            holder.photoView.setOnClickListener(view -> onAddClick(view));
        } else {
            if (listener != null) {
                listener.loadImage(getContext(), Uri.parse(data.cover_url), holder.photoView);
            }

            // Both branches set visibility because holders are recycled and may still show a
            // previous item's state.
            if (MediaUtils.isVideoType(data.media_type)) {
                holder.playIconView.setVisibility(View.VISIBLE);
            } else {
                holder.playIconView.setVisibility(View.GONE);
            }

            // Both backgrounds are set explicitly for the same reason: a recycled selector must
            // not keep an old selection look.
            if (data.selected) {
                holder.selectorView.setBackgroundResource(R.drawable.photo_selected);
            } else {
                holder.selectorView.setBackgroundResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
            }

            // Listeners are replaced on each bind so a recycled holder acts on the item it now
            // shows.
            holder.selectorView.setOnClickListener(view -> onItemSelectClick(data, holder, view));

            holder.photoView.setOnClickListener(view -> {
                onPhotoClick(view);
            });

            holder.photoView.setOnLongClickListener(view -> {
                return onPhotoLongClick(view);

            });
        }
    }

    /**
     * Tapping the photo does nothing; a long press returns true, which consumes the event so no
     * further click handling follows.
     */
    private static void onPhotoClick(View view) {
    }

    private static boolean onPhotoLongClick(View v) {
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so every holder is a NineGridViewHolder built from the same
        // item layout.
        return new NineGridViewHolder(inflateItemView(parent, R.layout.item_save_album_nine_grid_layout));
    }

    public void setOnNineGridViewListener(NineGridListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the photo, play icon and selector views once per inflated cell so binds reuse them.
     */
    public static class NineGridViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView;
        private final ImageView playIconView;
        private final TextView selectorView;

        private NineGridViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            playIconView = itemView.findViewById(R.id.iv_play);
            selectorView = itemView.findViewById(R.id.tv_selector);
        }
    }

    @Override
    public MomentDetailResponse.Media getItem(int position) {
        // the position right after the data is the add button
        if (position == getDataSize()) {
            return null;
        }
        return super.getItem(position);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        // When the data size equals this cap and the add cell is on, getItemCount drops the extra
        // add row.
        this.maxCount = maxCount;
    }
}
