/*
 * Click handler for the update button of UpdateDialog. It installs the APK when the file for this
 * version is already on disk. Otherwise it asks the server for a download URL, and
 * UrlResultCallback opens the progress dialog.
 */
package com.welvetra.recall.android.my.version_update;

import android.app.Activity;
import android.view.View;

import com.welvetra.recall.android.net.api.UserApiRequests;

class UpdateClickListener implements View.OnClickListener {
    public final String downloadUrl;
    public final boolean isForce;
    public final UpdateDialog dialog;
    public final String versionNumber;
    public final Activity activity;
    public final UpdateInfo updateInfo;

    public UpdateClickListener(final boolean isForce, final UpdateDialog dialog, final Activity activity,
                               final String versionNumber, final String downloadUrl, final UpdateInfo updateInfo) {
        this.isForce = isForce;
        this.dialog = dialog;
        this.activity = activity;
        this.versionNumber = versionNumber;
        this.downloadUrl = downloadUrl;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(final View v) {
        // A forced update keeps the dialog on screen.
        if (isForce == false) {
            dialog.dismiss();
        }

        // installApk gets a null path and resolves it through the shared ApkDownloader.
        if (VersionUpdateHelper.isApkDownloaded(activity, versionNumber)) {
            VersionUpdateHelper.installApk(activity, versionNumber, null);
        }
        else {
            // The server's answer goes to UrlResultCallback, which reads this listener's public
            // fields.
            UserApiRequests.fetchDownloadUrl(versionNumber, downloadUrl, new UrlResultCallback(this));
        }
    }
}
