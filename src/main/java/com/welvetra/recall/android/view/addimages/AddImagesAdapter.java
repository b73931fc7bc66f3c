/*
 * Keeps an ordered list of cells, image cells first and at most one add cell at the end, and
 * redraws the whole grid after every change. init must run first so the list holds the add cell;
 * addImages inserts paths in front of it and drops it once MAX_IMAGES images are held, and
 * removeItem puts it back. pickImages opens the gallery through PictureSelector and feeds the
 * chosen real paths into addImages.
 */
package com.welvetra.recall.android.view.addimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of the feedback and report forms: the picked images followed by an add button
 * while fewer than MAX_IMAGES are picked. The add button opens the gallery for the remaining count.
 */
public class AddImagesAdapter extends RecyclerView.Adapter<AddImagesAdapter.ViewHolder> {
    public static final int MAX_IMAGES = 9;

    private final List<ImageItem> items = new ArrayList<>();

    /**
     * Clears any images and leaves only the add cell, so a fresh form starts with just the add
     * button.
     */
    public void init() {
        items.clear();
        items.add(new ImageItem(ImageItem.TYPE_ADD, null));
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy; ImageTouchHelper reads cell types from it by adapter position.
     */
    public List<ImageItem> getItems() {
        return items;
    }

    public int getImageCount() {
        int count = 0;
        for (ImageItem item : items) {
            if (item.type == ImageItem.TYPE_IMAGE) {
                count++;
            }
        }
        return count;
    }

    public void addImages(List<String> paths) {
        // Images always sit before the add cell, so the image count is the add cell's index and
        // new images go just in front of it.
        int insertAt = getImageCount();
        for (String path : paths) {
            // Stops at the cap; e.g. with 7 images held and 4 paths given, only the first 2 are
            // added.
            if (getImageCount() >= MAX_IMAGES) {
                break;
            }
            items.add(insertAt++, new ImageItem(ImageItem.TYPE_IMAGE, path));
        }
        // The add cell is removed only while it is still last, so reaching the cap again never
        // removes an image.
        if (getImageCount() >= MAX_IMAGES && items.get(items.size() - 1).type == ImageItem.TYPE_ADD) {
            items.remove(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions and the add cell are ignored, so only image cells are ever
        // removed.
        if (position < 0 || position >= items.size() || items.get(position).type != ImageItem.TYPE_IMAGE) {
            return;
        }
        items.remove(position);
        // One image fewer means the cap is no longer reached, so an add cell is appended unless
        // one already ends the list.
        if (items.isEmpty() || items.get(items.size() - 1).type != ImageItem.TYPE_ADD) {
            items.add(new ImageItem(ImageItem.TYPE_ADD, null));
        }
        notifyDataSetChanged();
    }

    public void pickImages(Context context) {
        // The gallery is limited to the free slots; e.g. with 6 images held it allows 3 more.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureStyleConfig.getStyle())
                .setImageEngine(GlideImageEngine.getInstance())
                .setImageSpanCount(3)
                .setMaxSelectNum(MAX_IMAGES - getImageCount())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia media : result) {
                            paths.add(media.getRealPath());
                        }
                        addImages(paths);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageItem item = items.get(position);
        if (item.type == ImageItem.TYPE_IMAGE) {
            holder.addImage.setVisibility(View.GONE);
            holder.imageItem.setVisibility(View.VISIBLE);
            Glide.with(holder.imageItem).load(item.path).centerCrop().into(holder.imageItem);
            // Cleared because a recycled holder may still carry the add cell's listener.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.imageItem.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImages(v.getContext());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageItem;
        public ImageView addImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageItem = itemView.findViewById(R.id.imageItem);
            addImage = itemView.findViewById(R.id.addImage);
        }
    }
}
