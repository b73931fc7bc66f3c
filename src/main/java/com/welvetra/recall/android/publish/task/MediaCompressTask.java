/*
 * Drains the publisher's compression queue on its own thread, turning each pending item into a
 * compressed temporary file under the task's zip directory and handing it back through
 * registerMedia. Images go through Luban asynchronously and register from its callback. Videos are
 * scaled to fit within 1080 by 1920 and register as soon as their compression call returns. A
 * stop, cancel or pause marker ends the loop, and the stop path finally calls setAllZipped and
 * startBatch. A failure on one item is reported through onLocateFailure and the loop goes on to
 * the next item.
 */
package com.welvetra.recall.android.publish.task;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.publish.task.face.FaceUploadTask;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 处理缩放或要上传图片或视频成压缩文件临时文件
 */
public class MediaCompressTask implements Runnable {

    /**
     * Supplies the queue through takeZipTask and receives every result, failure and end signal.
     */
    private PublishTaskBase publisher;

    public MediaCompressTask(PublishTaskBase publisher) {
        this.publisher = publisher;
    }

    @Override
    public void run() {
        while (true) {
            MediaTask task = null;
            try {
                // If this throws, task stays null, so the catch blocks below call onLocateFailure
                // with a null task.
                task = publisher.takeZipTask();
                if (task instanceof StopMarker) {
                    // The end steps run on the serial executor, so they stay ordered with the
                    // other work queued there; an image is registered by its compress callback on
                    // the main thread, so they are handed on to the main thread after it.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Logger.d("ZipRunnable is ended");
                                publisher.setAllZipped(true);
                                publisher.startBatch();
                            });
                        }
                    });
                    break;
                } else if (task instanceof CancelMarker) {
                    // The copy is an effectively final local so the Runnable can capture it. A
                    // face upload publisher gets the marker itself through registerMedia instead
                    // of being released.
                    MediaTask currentTask = task;
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("ZipRunnable is canceled");
                            if (publisher instanceof FaceUploadTask) {
                                publisher.registerMedia(currentTask);
                            } else {
                                publisher.release();
                            }
                        }
                    });
                    break;
                } else if (task instanceof PauseMarker) {
                    // Handled exactly like the cancel marker; only the log text differs.
                    MediaTask currentTask = task;
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("ZipRunnable is paused");
                            if (publisher instanceof FaceUploadTask) {
                                publisher.registerMedia(currentTask);
                            } else {
                                publisher.release();
                            }
                        }
                    });
                    break;
                }
                // Items that already carry a zipPath are skipped without being registered again.
                if (task.zipPath == null) {
                    // The directory is keyed by the task id, so files of different publish tasks
                    // stay apart.
                    File dir = ApplicationHolder.application.getExternalFilesDir(publisher.getTaskId() + "/zip");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is the MD5 of the uri, so the same source always maps to the same
                    // file. Only the video branch uses this file; Luban writes images into the
                    // directory itself.
                    File outputFile = new File(dir, Md5Utils.stringMd5(task.uri.toString()) + ".mp4");
                    if (!task.hasVideo) {
                        //图片
                        compressImage(task, dir.getAbsolutePath());
                    } else {
                        //视频
                        compressVideo(task, outputFile.getAbsolutePath());
                        // Video registers synchronously here, while an image registers later from
                        // the Luban callback.
                        publisher.registerMedia(task);
                    }
                } else {
                    continue;
                }
            } catch (InterruptedException e) {
                // Failures are per item: the loop keeps running, so one bad file does not stop the
                // queue.
                Logger.e(e, "");
                publisher.onLocateFailure(e, e.getMessage(), task);
            } catch (FileNotFoundException e) {
                Logger.e(e, "");
                publisher.onLocateFailure(e, e.getMessage(), task);
            } catch (IOException e) {
                Logger.e(e, "");
                publisher.onLocateFailure(e, e.getMessage(), task);
            } catch (Exception e) {
                Logger.e(e, "");
                publisher.onLocateFailure(e, e.getMessage(), task);
            }
        }
    }

    //Luban压缩
    private void compressImage(MediaTask task, String outputPath) {
        final Long start = System.currentTimeMillis();
        // Luban skips compression for files under 100 KB, and the filter keeps GIFs and empty
        // paths out of compression.
        Luban.with(ApplicationHolder.application)
                .load(task.originalPath)
                .ignoreBy(100)
                .setTargetDir(outputPath)
                .filter(new CompressionPredicate() {//压缩忽略
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path)
                                && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        // zipPath must be set before registerMedia, which receives the finished
                        // item.
                        task.zipPath = file.getAbsolutePath();
                        publisher.registerMedia(task);
                        Logger.d("Zip %s cost time = %d, Uri = %s", task.realPath, System.currentTimeMillis() - start, task.uri);
                    }

                    @Override
                    public void onError(int index, Throwable e) {
                        Logger.e(e, "");
                        // This is reported from the Luban callback, so the loop in run has already
                        // moved on to later items.
                        publisher.onLocateFailure(e, e.getMessage(), task);
                    }
                }).launch();
    }


    //视频压缩
    private void compressVideo(MediaTask task, String outputPath) throws Exception {
        final Long start = System.currentTimeMillis();
        // Metadata is read from the local originalPath, while the compression chain below reads
        // task.uri.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri uri = Uri.fromFile(new File(task.originalPath));
        Logger.d("zip uri : %s", uri);
        retriever.setDataSource(ApplicationHolder.application, uri);
        // extractMetadata returns null when a key is missing; Integer.parseInt then throws
        // NumberFormatException, which reaches the generic catch in run.
        int originWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int originHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

        // This keeps the frame's orientation, e.g. 3840x2160 becomes 1920x1080.
        int[] dimensions = fitDimensions(originWidth, originHeight);
        int outWidth = dimensions[0];
        int outHeight = dimensions[1];
        Logger.d("originWidth = %d, originHeight = %d, outWidth = %d, outHeight = %d", originWidth, originHeight, outWidth, outHeight);
        com.hw.videoprocessor.h_2.f(ApplicationHolder.application)
                .A(task.uri)
                .F(outputPath)
                .E(outWidth)
                .D(outHeight)
                .y(60)
                .z(2)
                .s(5 * 1024 * 1000)
                .I(44100)
                .u(2)
                .G();
        // zipPath is set only after the chain's last call returns, so an exception before this
        // point leaves it null.
        task.zipPath = outputPath;
        Logger.d("Zip %s cost time = %d, Uri = %s", task.realPath, System.currentTimeMillis() - start, task.uri);
    }

    /**
     * The shorter side is passed as width so that one portrait bound serves both orientations;
     * landscape and square results are then swapped back. Example: 2000x2000 goes to
     * computeScaledSize(2000, 2000), gets 1080x1080, and the swap leaves it the same.
     */
    private int[] fitDimensions(int originWidth, int originHeight) {
        if (originWidth < originHeight) {
            return computeScaledSize(originWidth, originHeight);
        } else {
            int[] res = computeScaledSize(originHeight, originWidth);
            return new int[]{res[1], res[0]};
        }
    }

    /**
     * Fits width within 1080 and height within 1920 while keeping the aspect ratio, truncating the
     * derived side. Sizes already within both limits come back unchanged.
     */
    private int[] computeScaledSize(int originWidth, int originHeight) {
        int outWidth = originWidth;
        int outHeight = originHeight;

        // 如果超过最大值，先将较大的边等比压缩到1920*1080以内
        if (originWidth > 1080 || originHeight > 1920) {

            // Example: 1440x1920 is over the limit on width only, giving width 1080 and height
            // 1920*1080/1440 = 1440.
            if (originWidth > 1080 && originHeight <= 1920) {
                outWidth = 1080;
                outHeight = (int) (originHeight * 1080.0 / originWidth);
            } else if (originWidth <= 1080 && originHeight > 1920) {
                outHeight = 1920;
                outWidth = (int) (originWidth * 1920.0 / originHeight);
            } else {
                // When both sides are over, the aspect ratio is compared with 1080/1920 = 0.5625
                // to find which limit binds. For 2160x3840 the ratio equals 0.5625 and is not
                // greater, so height becomes 1920 and width 2160*1920/3840 = 1080.
                double ratio = 1080.0 / 1920.0;
                if (originWidth / (double) originHeight > ratio) {
                    outWidth = 1080;
                    outHeight = (int) (originHeight * 1080.0 / originWidth);
                } else {
                    outHeight = 1920;
                    outWidth = (int) (originWidth * 1920.0 / originHeight);
                }
            }
        }
        return new int[]{outWidth, outHeight};
    }
}
