/*
 * Runs on the UI thread once SaveQrCodeTask has finished. It shows a long success or failure toast
 * based on the task's saved flag.
 */
package com.welvetra.recall.android.family;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.ToastUtils;

class SaveResultCallback implements Runnable {
    private final SaveQrCodeTask task;
    SaveResultCallback(SaveQrCodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(SaveQrCodeTask.isSaved(task)) {
            ToastUtils.showLongToastRes(R.string.save_album_successful);
        } else {
            ToastUtils.showLongToastRes(R.string.save_album_failed);
        }
    }
}
