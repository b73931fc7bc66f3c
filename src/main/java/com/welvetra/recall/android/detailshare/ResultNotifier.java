/*
 * Runs on the UI thread after a DownloadRunnable finishes: it dismisses the activity's progress
 * dialog and shows a long toast chosen by the runnable's saved flag.
 */
package com.welvetra.recall.android.detailshare;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.ToastUtils;

class ResultNotifier implements Runnable {
    public final DownloadRunnable downloadRunnable;

    public ResultNotifier(final DownloadRunnable downloadRunnable) {
        this.downloadRunnable = downloadRunnable;
    }

    @Override
    public void run() {
        downloadRunnable.saveAlbumActivity.getProgressDialog().dismiss();

        // saved is true only when the whole download loop and the analytics report completed.
        if (downloadRunnable.isSaved()) {
            ToastUtils.showLongToastRes(R.string.save_album_successful);
        } else {
            ToastUtils.showLongToastRes(R.string.save_album_failed);
        }
    }
}
