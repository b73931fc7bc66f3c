package com.welvetra.recall.android.view.addimages;

/**
 * One cell of the add-images grid: a picked image (type 1, with its file path) or the add button
 * (type 0).
 */
public class ImageItem {
    /**
     * Also used as the RecyclerView view type through getItemViewType.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_IMAGE = 1;

    public int type;
    public String path;

    public ImageItem(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
