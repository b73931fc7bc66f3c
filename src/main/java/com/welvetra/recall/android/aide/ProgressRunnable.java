/*
 * Applies one indexing progress value to the loading dialog that SearchIndexCallback shares with
 * SearchDoneRunnable. The first run creates and shows the dialog; each run sets the progress and
 * indexing message, and the dialog is cancelled at 100.
 */
package com.welvetra.recall.android.aide;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.LoadingDialog;

class ProgressRunnable implements Runnable {
    public final SearchIndexCallback callback;
    public final int progress;

    public ProgressRunnable(SearchIndexCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The dialog is stored on the callback, so later progress posts reuse it instead of
        // opening another.
        if (callback.progressDialog == null) {
            callback.progressDialog = new LoadingDialog(callback.activity);
            callback.progressDialog.show();
        }
        if (callback.progressDialog != null && callback.progressDialog.isShowing()) {
            callback.progressDialog.setProgress(progress);
            callback.progressDialog.setMessage(callback.activity.getString(R.string.encode_image_create_index));
            if (progress == 100) {
                callback.progressDialog.cancel();
            }
        }
    }
}
