/*
 * Holds one batch of media items together with its index and the overall total count.
 */
package com.welvetra.recall.android.face.model;

import java.util.List;

public class PhotoDataBatch {
    public List<FaceIndexManager.MediaItem> photoDataList;
    public int index;
    public int totalCount;

    public PhotoDataBatch(List<FaceIndexManager.MediaItem> photoDataList, int index, int totalCount) {
        this.photoDataList = photoDataList;
        this.index = index;
        this.totalCount = totalCount;
    }
}
