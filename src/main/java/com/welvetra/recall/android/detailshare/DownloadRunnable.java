/*
 * Downloads a moment's selected media on a background thread, saves each file to the device album,
 * and reports the outcome. run maps each media UUID to its server download response, walks the
 * requested UUIDs in order, derives a file name from each URL, streams the file to a saver and
 * advances the activity's progress dialog. After the loop it sends an analytics event naming the
 * moment and the UUIDs. The saved flag records the result and is read by ResultNotifier, which the
 * finally block posts to the UI thread.
 */
package com.welvetra.recall.android.detailshare;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.net.bean.DownloadResponse;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.FileSaver;
import com.welvetra.recall.android.utils.MediaUtils;
import com.welvetra.recall.android.utils.PictureSaver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DownloadRunnable implements Runnable {
    public final SaveAlbumActivity saveAlbumActivity;
    public final List<DownloadResponse> downloadResponses;
    public final List<Long> mediaUuids;
    /**
     * Written on the worker thread and read on the UI thread by ResultNotifier after runOnUiThread
     * posts it.
     */
    private boolean saved;

    public DownloadRunnable(final SaveAlbumActivity saveAlbumActivity,
                            final List<DownloadResponse> downloadResponses,
                            final List<Long> mediaUuids) {
        this.saveAlbumActivity = saveAlbumActivity;
        this.downloadResponses = downloadResponses;
        this.mediaUuids = mediaUuids;
    }

    @Override
    public void run() {
        try {
            Map<Long, DownloadResponse> mediaUuid2Urls = new HashMap<>();
            for (DownloadResponse downloadResponse : downloadResponses) {
                // If two responses share a media_uuid, the later one replaces the earlier.
                mediaUuid2Urls.put(downloadResponse.media_uuid, downloadResponse);
            }

            InputStream is = null;
            int count = 0;
            for (Long mediaUuid : mediaUuids) {
                DownloadResponse downloadResponse = mediaUuid2Urls.get(mediaUuid);
                // A UUID with no response is skipped but still counts in the progress denominator
                // and in the analytics list, so progress can stop short of 100.
                if (downloadResponse == null) continue;

                String fileUrl = downloadResponse.download_url;
                String fileName;
                if (fileUrl.contains("?")) {
                    // the file name comes from the path without the query string
                    String filePath = fileUrl.substring(0, fileUrl.indexOf("?"));
                    fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                } else {
                    // With no '?' the name is everything after the last '/', e.g. "a/b/clip.mp4"
                    // gives "clip.mp4"; with no '/' at all, lastIndexOf gives -1 and the name is
                    // the whole URL.
                    fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                }

                // The media type decides which saver receives the opened stream; both get the
                // activity as context and the derived file name.
                if (MediaUtils.isVideoType(downloadResponse.media_type)) {
                    is = new URL(fileUrl).openStream();
                    PictureSaver.saveToAlbum(is, saveAlbumActivity, fileName, null);
                } else {
                    is = new URL(fileUrl).openStream();
                    FileSaver.saveToAlbum(is, saveAlbumActivity, fileName, null);
                }

                count++;
                // Progress is a percentage of all requested UUIDs, e.g. 3 saved of 4 gives 75;
                // this call runs on the worker thread.
                saveAlbumActivity.getProgressDialog()
                    .setProgress((int) (100.0 * count / mediaUuids.size()));
            }

            Map<String, Object> properties = new HashMap<>();
            properties.put("moment_uuid", Long.toString(saveAlbumActivity.getMomentUuid()));
            // Joins the UUIDs with commas, e.g. [5, 9] gives "5,9", in the same format the
            // download URL request uses.
            StringBuffer mediaUuidString = new StringBuffer();
            for (Long mediaUuid : mediaUuids) {
                if (mediaUuidString.length() > 0) {
                    mediaUuidString.append(',');
                }
                mediaUuidString.append(mediaUuid);
            }
            properties.put("media_uuids", mediaUuidString.toString());
            Analytics.reportEvent("download_moment", properties);

            // Reached only when every download, the progress updates and the analytics report
            // finish without throwing.
            saved = true;
        } catch (IOException e) {
            Logger.e(e, "");

            // Only IOException is caught; any other exception skips both assignments, so saved
            // keeps its default of false while the finally block still runs.
            saved = false;
        } finally {
            // Running in finally means the dialog is dismissed and a toast is shown whether the
            // run succeeds or fails.
            saveAlbumActivity.runOnUiThread(new ResultNotifier(this));
        }
    }

    public boolean isSaved() {
        return saved;
    }
}
