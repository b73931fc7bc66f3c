/*
 * Downloads an update APK into the app cache directory and hands the finished file to
 * VersionUpdateHelper.installApk. One shared instance holds the target path, the running task id
 * and a single listener, so the progress dialog and the background download in
 * VersionUpdateHelper.downloadApk each replace the other's listener. download starts a
 * FileDownloader task unless the file is already on disk, in which case it installs at once. Task
 * callbacks update the downloading flag, forward progress, errors and completion to the listener,
 * and install directly when no listener is set. cancelDownload pauses the task and detaches the
 * listener.
 */
package com.welvetra.recall.android.my.version_update;

import android.Manifest;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class ApkDownloader {
    /**
     * The first getInstance call fixes context, versionNumber and filePath; arguments passed to
     * later calls are ignored.
     */
    private static ApkDownloader instance;
    private static final String TAG_DOWNLOAD = "download_tag";
    public String versionNumber;
    private String filePath;
    /**
     * Set true on each progress callback and false on completion or error; it is not set when an
     * existing file is installed instead.
     */
    private boolean downloading;
    /**
     * Id of the task created by the last startDownload, used by cancelDownload to pause it.
     */
    private int downloadId;
    private Context context;
    /**
     * When null, a completed download is installed directly instead of being reported.
     */
    private ApkDownloadListener listener;

    private static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    private ApkDownloader(Context context, String versionNumber) {
        this.context = context;
        this.versionNumber = versionNumber;

        // For version "2.3.1" this gives "<cache dir>/recall2.3.1.apk", so each version has its
        // own file.
        filePath = getDownloadDir(context) + "/recall" + versionNumber + ".apk";
        downloading = false;
    }

    public synchronized static ApkDownloader getInstance(Context context, String versionNumber) {
        if (instance == null) {
            instance = new ApkDownloader(context, versionNumber);
        }
        return instance;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String downloadUrl, boolean isForce) {
        LogUtils.debug("file path" + filePath);
        startDownload(downloadUrl, filePath, isForce);
    }

    /**
     * After the listener is cleared, progress is no longer forwarded and a later completion of the
     * same task installs the file itself.
     */
    public void cancelDownload() {
        LogUtils.debug("---stop download id " + downloadId + "---");
        FileDownloader.getImpl().pause(downloadId);
        listener = null;
    }

    /**
     * Returns -1 when an existing file was installed, otherwise the new task id.
     */
    private int startDownload(final String downloadUrl, final String filePath, boolean isForce) {
        LogUtils.debug("file path" + this.filePath);

        File destFile = new File(filePath);

        //判断是否已经下载
        if (destFile.exists() && destFile.isFile()) {
            VersionUpdateHelper.installApk(context, null, filePath);
            return -1;
        }

        // Forced updates show their own progress dialog, so only non-forced ones get the
        // background toast.
        if (!isForce) {
            ToastUtils.showLongToastRes(R.string.m_l_download_in_background);
        }

        FileDownloader.setup(ContextHolder.getContext());
        downloadId = FileDownloader.getImpl().create(downloadUrl)
            .setPath(filePath)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setTag(TAG_DOWNLOAD)
            .setListener(new FileDownloadSampleListener() {
                @Override
                public void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    LogUtils.debug("---download apk completed ---");
                    downloading = false;
                    // Keeps the path the task actually wrote, which installApk and the progress
                    // dialog read back through getFilePath.
                    ApkDownloader.this.filePath = task.getPath();
                    if (listener != null) {
                        listener.onCompleted(task.getPath());
                    }
                    else {
                        VersionUpdateHelper.installApk(context, null, filePath);
                    }
                }
                @Override
                public void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                    LogUtils.debug("---download error---" + e);
                    LogUtils.printStackTrace(e);
                    downloading = false;
                    if (listener != null) {
                        listener.onError();
                    }
                    // A partial file must go, or the existence check in startDownload and
                    // isApkDownloaded would treat it as a finished APK next time.
                    deleteFile(ApkDownloader.this.filePath);

                    VersionUpdateHelper.clearDownloadState(context);

                    ToastUtils.showLongToast("下载失败，请手动下载");
                }

                @Override
                public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    downloading = true;
                    // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                    int progress = (int) (soFarBytes * 1.0 / totalBytes * 100);
                    LogUtils.debug("---download apk in progress " + progress + "---" + listener);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            })
            .start();

        LogUtils.debug("---create download id " + downloadId + "---");
        return downloadId;
    }

    public static boolean deleteFile(String filePath) {
        return deleteFileIfExists(filePath);
    }

    /**
     * Returns false when nothing exists at the path or it is a directory, and otherwise the result
     * of the delete.
     */
    private static boolean deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Creates the cache directory on first use and puts a .nomedia file in it so media scanners
     * skip it; returns null when there is no cache directory or it cannot be created.
     */
    private static File getDownloadDir(Context context) {
        File dir = AppUtils2.getCacheDirectory(context);
        if (dir == null) {
            return null;
        }

        if (dir.exists() == false) {
            if (dir.mkdirs() == false) {
                return null;
            }

            try {
                File noMedia = new File(dir, ".nomedia");
                noMedia.createNewFile();
            } catch (IOException e) {
                VersionUpdateHelper.clearDownloadState(context);
            }
        }
        return dir;
    }

    /**
     * Progress is a percentage from 0 to 100; onCompleted gets the path the task wrote.
     */
    public interface ApkDownloadListener {
        void onProgress(int progress);
        void onError();
        void onCompleted(String path);
    }
}
