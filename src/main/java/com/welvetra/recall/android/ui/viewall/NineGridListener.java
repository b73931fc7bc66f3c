/*
 * Callbacks the grid adapter uses to load an image into a cell and report add, photo, video,
 * long-press and delete actions, with positions taken from the holder at event time.
 */
package com.welvetra.recall.android.ui.viewall;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public interface NineGridListener {


    void loadImage(Context context, Uri url, ImageView imageView);

    /**
     * size is the remaining capacity, maxCount minus the current item count.
     */
    void onAddClick(int size);

    void onItemLongClick(RecyclerView.ViewHolder holder, String url, int position);

    void onPhotoClick(String url, int position);

    void onVideoPlay(String url, int position);

    void onPhotoDelete(String url, int position);
}
