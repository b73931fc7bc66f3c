/*
 * Receives ClipSearchEngine indexing callbacks for one search keyword and moves UI work to the
 * activity's handler. Progress is posted as a ProgressRunnable, and onEncodeStart runs the text
 * search and posts its results as a SearchDoneRunnable. progressDialog is the state both runnables
 * share.
 */
package com.welvetra.recall.android.aide;

import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.model.ClipStatsHelper;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.view.LoadingDialog;

import java.util.List;

class SearchIndexCallback implements ClipSearchEngine.IndexingCallback {
    public final AideChatActivity activity;
    public LoadingDialog progressDialog;
    public final String retrievalKeyword;

    public SearchIndexCallback(AideChatActivity activity, String retrievalKeyword) {
        this.activity = activity;
        this.retrievalKeyword = retrievalKeyword;
    }

    @Override
    public void onProgress(int progress, int indexed, int total, int indexedTarget) {
        LogUtils.debug("progress==" + progress + " index==" + indexed + " count==" + total);
        AideChatActivity.getUiHandler(activity).post(new ProgressRunnable(this, progress));
    }

    @Override
    public void onEncodeStart() {
        // 搜索结果交给主线程显示
        List<ClipSearchEngine.SearchResult> probPhotoDataList2 = ClipSearchEngine.getInstance().searchByText(activity, retrievalKeyword);
        LogUtils.debug("probPhotoDataList2==" + probPhotoDataList2);
        AideChatActivity.getUiHandlerForSearch(activity).post(new SearchDoneRunnable(this, probPhotoDataList2));
    }

    @Override
    public void onReady(int total) {
        // onReady only records the total image count, and onFinished does nothing.
        ClipStatsHelper.recordOneWeekImageCount(this, total);
    }

    @Override
    public void onFinished() {

    }
}
