/*
 * Finishes a photo save on the main thread: it closes the loading dialog, and on success clears
 * the selection and redraws the visible page, then toasts the outcome.
 */
package com.welvetra.recall.android.home;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.ToastUtils;

class DownloadCallback implements Runnable {
    public final DownloadTask downloadTask;

    public DownloadCallback(final DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        PhotosActivity.getLoadingDialog(downloadTask.activity).dismiss();
        // Reads the flag the worker thread set before it posted this callback.
        if (DownloadTask.isSaveSuccessful(downloadTask)) {
            downloadTask.activity.selectedItems.clear();
            downloadTask.activity.refreshCurrentFragment();
            ToastUtils.showLongToastRes(R.string.save_album_successful);
        } else {
            ToastUtils.showLongToastRes(R.string.save_album_failed);
        }
    }
}
