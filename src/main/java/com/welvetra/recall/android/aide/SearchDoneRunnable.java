/*
 * Delivers search results posted from SearchIndexCallback.onEncodeStart. It closes the shared
 * progress dialog if it is still showing, then adds an image card for the callback's keyword.
 */
package com.welvetra.recall.android.aide;

import com.welvetra.recall.android.clip.model.ClipSearchEngine;

import java.util.List;

class SearchDoneRunnable implements Runnable {
    public final SearchIndexCallback callback;
    public final List<ClipSearchEngine.SearchResult> probPhotoDataList;

    public SearchDoneRunnable(SearchIndexCallback callback, List<ClipSearchEngine.SearchResult> probPhotoDataList) {
        this.callback = callback;
        this.probPhotoDataList = probPhotoDataList;
    }

    @Override
    public void run() {
        // Checked because the dialog may never have been created, or may already have been
        // cancelled at 100.
        if (callback.progressDialog != null && callback.progressDialog.isShowing()) {
            callback.progressDialog.cancel();
        }
        callback.activity.addSearchImagesCard(callback.retrievalKeyword, probPhotoDataList);
    }
}
