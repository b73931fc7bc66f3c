/*
 * Handles the server's answer for a download URL. On success it stores the URL in the shared
 * UpdateInfo and opens a DownloadProgressDialog for it. On failure it only shows a toast.
 */
package com.welvetra.recall.android.my.version_update;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.utils.ToastUtils;

class UrlResultCallback implements ResultCallback<String> {
    public final UpdateClickListener outer;

    public UrlResultCallback(final UpdateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(final String url) {
        // Writing into the shared UpdateInfo lets the same listener instance carry the resolved
        // URL.
        outer.updateInfo.url = url;
        new DownloadProgressDialog(outer.activity, outer.updateInfo.url,
            outer.updateInfo.is_force, outer.updateInfo.display_version).show();
    }

    @Override
    public void onError(final Throwable error) {
        ToastUtils.showLongToastRes(R.string.get_download_url_fail_tip);
    }
}
