/*
 * A grid adapter for LocalMedia that adds an optional trailing add tile, a play badge on videos
 * and an optional delete icon to the base adapter. getItemCount reserves one slot past the data
 * when showAddButton is set and the count differs from maxCount; getItem returns null for that
 * slot and bindNineGridItem draws it as the add tile. Image loading and user actions go through a
 * NineGridListener, while the delete icon removes items directly through removeItem and refuses to
 * leave the list empty.
 */
package com.welvetra.recall.android.ui.viewall;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import android.net.Uri;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.welvetra.recall.android.utils.ToastUtils;

import java.util.List;

import static com.welvetra.recall.android.ui.viewall.ViewAllPhotoAdapter.NineGridViewHolder.*;

public class ViewAllPhotoAdapter extends BaseRecyclerViewAdapter<LocalMedia> {

    private NineGridListener listener;
    private boolean showAddButton = true;
    /**
     * Caps the list size that turns off the add tile and sets the remaining count given to
     * onAddClick.
     */
    private int maxCount = 1;
    private boolean showDeleteIcon;

    public ViewAllPhotoAdapter(@NonNull Context context) {
        super(context);
    }

    private void bindNineGridItem(NineGridViewHolder holder, LocalMedia media, int position) {
        // A position equal to the data size is the add tile, for which media is null.
        if (position == getDataSize()) {
            getPhotoView(holder).setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_add_pic));
            getPhotoView(holder).setOnClickListener(this::onAddClick);
            getDeleteIcon(holder).setVisibility(View.GONE);
        } else {

            // Paths in content form are parsed as Uris, and any other path is treated as a file
            // path.
            if (listener != null)
                listener.loadImage(getContext(), (PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))), getPhotoView(holder));

            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                getPlayIcon(holder).setVisibility(View.VISIBLE);
            } else {
                getPlayIcon(holder).setVisibility(View.GONE);
            }

            if (showDeleteIcon) {
                getDeleteIcon(holder).setVisibility(View.VISIBLE);
            } else {
                getDeleteIcon(holder).setVisibility(View.GONE);
            }

            // Uses the holder's position at click time rather than the bind position, so a moved
            // row deletes the right item.
            getDeleteIcon(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewAllPhotoAdapter.this.getData().size() == 1) {
                        ToastUtils.showLongToastRes(R.string.retain_at_least_one_media);
                        return;
                    }
                    removeItem(holder.getAdapterPosition());
                }
            });

            // These handlers on the photo view take over clicks inside the image, and both report
            // the media's real path.
            getPhotoView(holder).setOnClickListener(view -> onPhotoClick(media, holder, view));
            getPhotoView(holder).setOnLongClickListener(view -> onPhotoLongClick(holder, media, view));
        }
    }

    private void onAddClick(View view) {
        // With maxCount 9 and 4 items, the listener gets 5.
        if (listener != null) listener.onAddClick(maxCount - getDataSize());
    }

    private void onPhotoClick(LocalMedia media, NineGridViewHolder holder, View view) {
        if (listener != null) listener.onPhotoClick(media.getRealPath(), holder.getAdapterPosition());
    }

    private boolean onPhotoLongClick(NineGridViewHolder holder, LocalMedia media, View view) {
        if (listener != null)
            listener.onItemLongClick(holder, media.getRealPath(), holder.getAdapterPosition());
        return true;
    }

    @Override
    public int getItemCount() {
        // With the add tile off, the count is just the data size; with it on and maxCount 9, 4
        // items give 5 slots while 9 items give 9 and no tile.
        if (!showAddButton) {
            return super.getItemCount();
        }
        if (super.getItemCount() == maxCount) {
            return super.getItemCount();
        }
        return super.getItemCount() + 1;
    }

    @Override
    public void bindData(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMedia temp = getItem(position);
        bindNineGridItem((NineGridViewHolder) holder, temp, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> playloads) {

        // A non-empty payload only reveals the delete icon, skipping the full rebind and keeping
        // the handlers from the last bind.
        if (playloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            NineGridViewHolder.getDeleteIcon((NineGridViewHolder) holder).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so add tiles and media cells share one layout.
        return new NineGridViewHolder(inflateItemView(parent, R.layout.publish_item_nine_grid_layout));
    }

    @Override
    public LocalMedia getItem(int position) {
        // Returns null for the add slot directly, without going through the base class's
        // out-of-range path.
        if (position != getDataSize()) {
            return super.getItem(position);
        }
        return null;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setOnNineGridViewListener(NineGridListener listener) {
        this.listener = listener;
    }

    public boolean isDeleteIconShown() {
        return showDeleteIcon;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setShowDeleteIcon(boolean showDeleteIcon) {
        this.showDeleteIcon = showDeleteIcon;
    }

    public static class NineGridViewHolder extends RecyclerView.ViewHolder {

        private final ImageView deleteIcon;
        private final ImageView photoView;
        private final ImageView playIcon;

        /**
         * Static accessors used through the static import at the top of this file.
         */
        public static ImageView getDeleteIcon(NineGridViewHolder mNineGridViewHolder) {
            return mNineGridViewHolder.deleteIcon;
        }

        public static ImageView getPhotoView(NineGridViewHolder mNineGridViewHolder) {
            return mNineGridViewHolder.photoView;
        }

        public static ImageView getPlayIcon(NineGridViewHolder mNineGridViewHolder) {
            return mNineGridViewHolder.playIcon;
        }

        /**
         * Private, so only the enclosing adapter can create holders; the three views are looked up
         * once here.
         */
        private NineGridViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            playIcon = itemView.findViewById(R.id.iv_play);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
