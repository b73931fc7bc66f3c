/*
 * Writes the activity's QR bitmap, compressed to PNG, to the photo album off the main thread. The
 * file name is the MD5 of the invite URL. Whether or not saving throws, the finally block posts a
 * SaveResultCallback to the UI thread to report the outcome.
 */
package com.welvetra.recall.android.family;

import com.welvetra.recall.android.utils.FileSaver;
import com.welvetra.recall.android.utils.Md5Utils;

class SaveQrCodeTask implements Runnable {
    private final FamilyQRCodeActivity activity;
    /**
     * Set only when saveStreamToAlbum returns without throwing.
     */
    private boolean saved;

    SaveQrCodeTask(FamilyQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            FileSaver.saveStreamToAlbum(
                    FamilyQRCodeActivity.toPngStream(activity, FamilyQRCodeActivity.getQrBitmap(activity)),
                    activity, Md5Utils.stringMd5(FamilyQRCodeActivity.getInviteUrl(activity)) + ".jpg", null);
            saved = true;
        } catch (Exception e) {
            // failure is reported through the unsaved state
        } finally {
            activity.runOnUiThread(new SaveResultCallback(this));
        }
    }

    public static boolean isSaved(SaveQrCodeTask task) {
        return task.saved;
    }
}
