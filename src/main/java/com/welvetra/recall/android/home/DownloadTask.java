/*
 * Saves the media the server returned download URLs for, on a worker thread. Responses are indexed
 * by media_uuid, the requested uuids are walked in order, each URL stream goes to a saver, and the
 * loading dialog's progress rises. A DownloadCallback is posted to the UI thread from the finally
 * block, where it reads the result through isSaveSuccessful.
 */
package com.welvetra.recall.android.home;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.net.bean.ChildPhotoDownloadResponse;
import com.welvetra.recall.android.utils.FileSaver;
import com.welvetra.recall.android.utils.MediaUtils;
import com.welvetra.recall.android.utils.PictureSaver;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DownloadTask implements Runnable {
    public final PhotosActivity activity;
    public final List downloadResponses;
    public final List mediaUuids;
    /**
     * Written on the worker thread before the callback is posted; set true only when the loop
     * finishes without an IOException.
     */
    private boolean isSaveSuccessful;

    public DownloadTask(final PhotosActivity activity, final List downloadResponses, final List mediaUuids) {
        this.activity = activity;
        this.downloadResponses = downloadResponses;
        this.mediaUuids = mediaUuids;
    }

    public static boolean isSaveSuccessful(DownloadTask task) {
        return task.isSaveSuccessful;
    }

    @Override
    public void run() {
        try {
            Map<Long, ChildPhotoDownloadResponse> map = new HashMap<>();
            for (ChildPhotoDownloadResponse response : (List<ChildPhotoDownloadResponse>) downloadResponses) {
                // A repeated media_uuid keeps the last response put for it.
                map.put(response.media_uuid, response);
            }

            int i = 0;
            for (Long mediaUuid : (List<Long>) mediaUuids) {
                ChildPhotoDownloadResponse response = map.get(mediaUuid);
                if (response == null) {
                    continue;
                }
                String url = response.download_url;
                // file name is the last path segment, without the query
                String name = "";
                if (url.contains("?")) {
                    String urlWithoutParams = url.substring(0, url.indexOf("?"));
                    name = urlWithoutParams.substring(urlWithoutParams.lastIndexOf('/') + 1);
                } else {
                    name = url.substring(url.lastIndexOf('/') + 1);
                }
                if (MediaUtils.isVideoType(response.media_type)) {
                    PictureSaver.saveImage(new URL(url).openStream(), activity, name, null);
                } else {
                    FileSaver.saveFile(new URL(url).openStream(), activity, name, null);
                }

                i++;
                // The divisor is the full requested count, e.g. the third save of four requested
                // gives 3 * 100.00 / 4 = 75.
                PhotosActivity.getLoadingDialog(activity).setProgress((int) (i * 100.00 / mediaUuids.size()));
            }
            isSaveSuccessful = true;
        } catch (IOException e) {
            Logger.e(e, "");
            isSaveSuccessful = false;
        } finally {
            activity.runOnUiThread(new DownloadCallback(this));
        }
    }
}
