/*
 * Downloads a zipped model over HTTP on its own thread and resumes a partial local file with a
 * Range request. It checks the finished file's MD5 against the expected hash, unzips it into its
 * own directory, then deletes the archive. obtain hands out one shared instance. run resets that
 * shared reference when it ends on success, cancel, error or a bad status, so the next obtain
 * builds a new thread. Progress and outcome reach a DownloadListener.
 */
package com.welvetra.recall.android.clip.model;

import com.jeffmony.videocache.utils.g_2;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.Md5Utils;
import com.welvetra.recall.android.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ModelDownloader extends Thread {

    private DownloadListener mDownloadProgressListener;

    private String downloadUrl;

    private String md5;

    private boolean running;

    /**
     * Set by cancel from another thread and checked once per written chunk. A cancelled run keeps
     * the partial file, so a later download resumes from its length.
     */
    private boolean cancelled;

    /**
     * The shared downloader that obtain hands out; a finished run resets it to null.
     */
    private static ModelDownloader instance;

    private ModelDownloader(String downloadUrl, String md5, DownloadListener downloadProgressListener) {
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.mDownloadProgressListener = downloadProgressListener;
    }

    /**
     * Issues a separate GET only to read the declared length. Any status other than 200 yields 0,
     * and a missing header yields -1 from HttpURLConnection.
     */
    private int getContentLength(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(6000);
        conn.setRequestMethod("GET");

        int code = conn.getResponseCode();
        int totalSize = 0;
        if (code == 200) {
            totalSize = conn.getContentLength();
        }
        conn.disconnect();
        return totalSize;
    }


    /**
     * Compares the expected hash with Md5Utils.fileMd5 by exact string equality, so both must use
     * the same letter case.
     */
    private boolean checkMd5(File file) {
        String fileMd5 = Md5Utils.fileMd5(file);
        return this.md5.equals(fileMd5);
    }

    /**
     * Later calls keep the first URL and hash and swap only the listener, so asking for another
     * model while an instance exists returns the current download. Starting the thread is up to
     * the caller.
     */
    public synchronized static ModelDownloader obtain(String downloadUrl, String md5, DownloadListener downloadProgressListener) {
        if (instance == null) {
            instance = new ModelDownloader(downloadUrl, md5, downloadProgressListener);
        } else {
            instance.setListener(downloadProgressListener);
        }
        return instance;
    }

    private void setListener(DownloadListener mDownloadProgressListener) {
        this.mDownloadProgressListener = mDownloadProgressListener;
    }

    /**
     * Deletes the archive after extracting it, so a later run finds no local file and downloads
     * again from byte 0.
     */
    private void finishDownload(File file) throws IOException {
        if (mDownloadProgressListener != null) {
            mDownloadProgressListener.onExtracting();
        }
        ZipUtils.unzip(file, file.getParentFile().getPath());
        file.delete();
    }

    public void cancel() {
        this.cancelled = true;
    }

    private synchronized void clearInstance() {
        instance = null;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        super.run();

        this.running = true;

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        long fileSize = 0;

        RandomAccessFile randomAccessFile = null;

        try {
            URL url = new URL(this.downloadUrl);
            fileSize = getContentLength(url);
            if (mDownloadProgressListener != null) {
                mDownloadProgressListener.onTotalSize((int) fileSize);
            }

            // The name comes from the URL alone, through g_2.g and Md5Utils.stringMd5, so runs for
            // the same URL reuse the same partial file.
            File targetFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), Md5Utils.stringMd5(g_2.g(this.downloadUrl)));

            long downloadSize = targetFile.exists() ? targetFile.length() : 0;
            // local file may already be complete; accept it only if its md5 matches

            if (downloadSize >= fileSize) {
                if (checkMd5(targetFile)) {
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onProgress(99);
                    }
                    finishDownload(targetFile);
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onSuccess();
                    }
                    clearInstance();
                    return;
                } else {
                    // A full-length file with the wrong hash is discarded, and the download
                    // restarts from byte 0.
                    targetFile.delete();
                    downloadSize = 0;
                }
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");

            // Asks for everything from downloadSize on, e.g. bytes=4096- after a 4 KB partial
            // file.
            conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");

            randomAccessFile = null;
            randomAccessFile = new RandomAccessFile(targetFile, "rwd");
            // 跳到上次写入的终点

            randomAccessFile.seek(downloadSize);
            // 206 Partial Content resumes at downloadSize. A 200 means the whole file is sent, so
            // writing restarts at 0. Any other code is reported as an error.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                downloadSize = 0;
                // Truncating also moves the file pointer back to 0, so the full body overwrites
                // the old partial data without another seek.
                randomAccessFile.setLength(0);
            }
            if (responseCode == 206 || responseCode == 200) {
                inputStream = conn.getInputStream();

                byte[] bytes = new byte[1024 * 4];
                int len = -1;
                while ((len = inputStream.read(bytes)) != -1) {
                    randomAccessFile.write(bytes, 0, len);
                    downloadSize += len;
                    if (mDownloadProgressListener != null) {
                        // downloadSize includes bytes from earlier runs, so resumed progress
                        // starts high. E.g. 512000 of 1024000 bytes gives 50, and the cap keeps
                        // the value below 100.
                        int percent = (int) (downloadSize * 100 / fileSize);
                        if (percent >= 100) {
                            percent = 99;
                        }
                        mDownloadProgressListener.onProgress(percent);
                    }

                    if (cancelled) {
                        clearInstance();
                        return;
                    }
                }

                // On a mismatch the file stays; the next run sees it at full length, fails the
                // check again and deletes it.
                if (checkMd5(targetFile)) {
                    finishDownload(targetFile);
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onSuccess();
                    }
                } else {
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onError(new Exception(ApplicationHolder.application.getString(R.string.file_md5_error)));
                    }
                }
            } else if (mDownloadProgressListener != null) {
                mDownloadProgressListener.onError(new Exception("HTTP " + responseCode));
            }
            clearInstance();
        } catch (Exception e) {
            // Covers URL parsing, both connections, file I/O and unzipping. The partial file is
            // kept, so a retry resumes from it.
            e.printStackTrace();
            clearInstance();
            if (mDownloadProgressListener != null) {
                mDownloadProgressListener.onError(e);
            }
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception fe) {
                fe.printStackTrace();
            }
        }

        this.running = false;
    }

    /**
     * Every callback runs on the download thread. A successful run calls onTotalSize, then
     * onProgress, onExtracting and onSuccess.
     */
    public interface DownloadListener {

        void onTotalSize(int totalSize);

        void onProgress(int i);

        void onSuccess();

        void onError(Exception e);

        void onExtracting();
    }

}
