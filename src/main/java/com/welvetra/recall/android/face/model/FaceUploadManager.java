/*
 * Queues face-related media for upload, keeping one FaceUploadTask per user id in userTaskMap.
 * restoreUploads resumes records left in FaceUploadStore, and uploadNewImages stores new photos as
 * records. Both work on a new thread and hand the pending records to startUpload, which fills the
 * task, attaches the store and starts FaceUploadService. A task leaves the map when it releases or
 * when a scan finds nothing to upload, and stop and pause requests look it up by user id.
 * uploadFile separately sends one file with an HTTP PUT.
 */
package com.welvetra.recall.android.face.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.publish.task.face.FaceUploadStore;
import com.welvetra.recall.android.publish.task.face.FaceUploadTask;
import com.welvetra.recall.android.utils.Md5Utils;
import com.welvetra.recall.android.utils.UserManager;

import app.publish.model.IndexHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class FaceUploadManager {

    public static final String TAG = FaceUploadManager.class.getSimpleName();

    private static FaceUploadManager instance;

    // 用来存储用户ID 与 上传任务的映射关系
    private ConcurrentHashMap<Long, FaceUploadTask> userTaskMap = new ConcurrentHashMap<>();

    private FaceUploadManager() {

    }

    public static FaceUploadManager getInstance() {
        if (instance == null) {
            instance = new FaceUploadManager();
        }

        return instance;
    }

    /**
     * 上传文件
     *
     * @param url 文件上传到对应的地址
     * @param path 文件所在路径
     * @throws IOException
     */
    public static void uploadFile(String url, String path, String md5) throws IOException {
        File file = new File(path);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        // 创建 RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);

        Request request = new Request.Builder()
                .url(url)
                .method("PUT", body)
                .addHeader("Content-MD5", md5)
                .addHeader("Content-Type", "image/jpeg")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 提取响应数据
                BufferedSource source = response.body().source();

                // Buffers the whole body so it can be read as a string. The charset comes from the
                // response Content-Type when it names a supported one, otherwise UTF-8.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                // 获取Buffer对象，它包含我们想要的响应内容。

                Charset UTF8 = Charset.forName("UTF-8");
                MediaType contentType = response.body().contentType();

                if (contentType != null) {
                    try {
                        UTF8 = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                    }
                }

                String responseBodyString = buffer.clone().readString(UTF8);
            }
        });
    }

    /**
     * Joins record ids with " : ", so ids 3 and 7 give "3 : 7".
     */
    private void logImageEntries(List<FaceUploadStore.UploadRecord> imageCacheEntries) {
        StringBuffer idBuffer = new StringBuffer();

        for (FaceUploadStore.UploadRecord entry : imageCacheEntries) {
            if (idBuffer.length() > 0) {
                idBuffer.append(" : ");
            }

            idBuffer.append(entry.id);
        }
    }

    /**
     * Fills the task with the pending records and starts the upload service. alreadyCompleted
     * counts records done before this run and total counts all of them, so progress starts
     * partway, for instance at 7 of 10. The IndexHolder event announces the total.
     */
    private void startUpload(Context context, List<FaceUploadStore.UploadRecord> needUploadImageEntries, int alreadyCompleted, int total, FaceUploadTask task, FaceUploadStore faceUploadCache) {
        EventBus.getDefault().post(new IndexHolder(total));

        // The user id is captured now so the release listener removes the entry of the user who
        // started this task, even if the current user changes later.
        long userId = UserManager.getInstance().getUserId();

        task.setOnReleaseListener(new FaceUploadTask.ReleaseListener() {
            @Override
            public void onRelease() {
                Intent stopIntent = new Intent(context, FaceUploadService.class);
                context.stopService(stopIntent);

                userTaskMap.remove(userId);
            }
        });

        task.setTotalCount(total);

        // Pending and completed both start at the already finished count.
        task.setPendingCount(alreadyCompleted);
        task.setCompletedCount(alreadyCompleted);

        for (int i = 0; i < needUploadImageEntries.size(); i++) {
            FaceUploadStore.UploadRecord entry = needUploadImageEntries.get(i);

            task.resubmit(new ChildPhotoBean(entry.id, Uri.parse(entry.uri), entry.path, entry.isVideo, entry.width, entry.height, entry.duration, entry.dateTaken, entry.mediaUuid));
        }

        task.setStartTime(System.currentTimeMillis());

        task.setUploadModel(faceUploadCache);

        task.stop();

        Intent intent = new Intent(context, FaceUploadService.class);
        // From Android O on, a service started this way must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Cancels the current user's task if there is one; the map entry stays until the task
     * releases.
     */
    public void stopCurrentUpload() {
        FaceUploadTask task = userTaskMap.get(UserManager.getInstance().getUserId());

        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Pauses, rather than cancels, the task of the given user; a missing task is ignored.
     */
    public void cancelUpload(long userId) {
        FaceUploadTask task = userTaskMap.get(userId);

        if (task != null) {
            task.pause();
        }
    }

    /**
     * Resumes uploads left in the store for the current user. The task is created and registered
     * on the worker thread, then unregistered again when the store is empty or every record is
     * uploaded. With 10 stored records of which 3 are not uploaded, startUpload gets those 3, with
     * 7 completed and a total of 10.
     */
    public synchronized void restoreUploads(Context context) {
        // 先判断是否已存在任务，如果存在立刻返回
        if (userTaskMap.containsKey(UserManager.getInstance().getUserId())) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceUploadTask task = (FaceUploadTask) TaskFactory.createFaceTask();
                userTaskMap.put(UserManager.getInstance().getUserId(), task);

                FaceUploadStore faceUploadCache = FaceUploadStore.getInstance();

                List<FaceUploadStore.UploadRecord> imageCacheEntries = faceUploadCache.queryAll();

                if (imageCacheEntries == null || imageCacheEntries.size() == 0) {
                    userTaskMap.remove(UserManager.getInstance().getUserId());
                    return;
                }

                List<FaceUploadStore.UploadRecord> needUploadImageEntries = new ArrayList<>();

                int videoCount = 0;

                for (FaceUploadStore.UploadRecord entry : imageCacheEntries) {
                    if (!entry.uploaded) {
                        needUploadImageEntries.add(entry);
                    }

                    if (entry.isVideo) {
                        videoCount++;
                    }
                }

                logImageEntries(needUploadImageEntries);

                if (needUploadImageEntries.size() == 0) {
                    userTaskMap.remove(UserManager.getInstance().getUserId());
                    return;
                }

                startUpload(context, needUploadImageEntries, imageCacheEntries.size() - needUploadImageEntries.size(), imageCacheEntries.size(), task, faceUploadCache);
            }
        }).start();
    }

    /**
     * Uploads a new batch for the current user, skipping it when the list is empty or a task is
     * registered. Photos whose id is stored as uploaded count as completed. The rest become new
     * unuploaded records, inserted into the store before the upload starts so restoreUploads can
     * resume them. With 5 photos of which 2 are uploaded, 3 records are queued with 2 completed
     * out of 5.
     */
    public synchronized void uploadNewImages(Context context, List<FaceIndexManager.PhotoFaceData> photoDatas) {
        if (photoDatas == null || photoDatas.size() == 0) {
            return;
        }

        // 先判断是否已存在任务，如果存在立刻返回
        if (userTaskMap.containsKey(UserManager.getInstance().getUserId())) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceUploadTask task = (FaceUploadTask) TaskFactory.createFaceTask();
                userTaskMap.put(UserManager.getInstance().getUserId(), task);

                FaceUploadStore faceUploadCache = FaceUploadStore.getInstance();

                List<FaceUploadStore.UploadRecord> cacheImageEntries = faceUploadCache.queryAll();

                Set<Long> imageIdSet = new HashSet<>();

                if (cacheImageEntries != null && cacheImageEntries.size() > 0) {
                    for (FaceUploadStore.UploadRecord entry : cacheImageEntries) {
                        if (entry.uploaded) {
                            imageIdSet.add(entry.id);
                        }
                    }
                }

                List<FaceUploadStore.UploadRecord> needUploadImageEntries = new ArrayList<>();

                int alreadyCompleted = 0;

                // photoDatas 是所有图片的列表
                for (int i = 0; i < photoDatas.size(); i++) {
                    FaceIndexManager.PhotoFaceData photoData = photoDatas.get(i);

                    if (imageIdSet.contains(photoData.id)) {
                        alreadyCompleted++;
                    } else {
                        // New records start with uploaded false, and the remaining fields are
                        // filled with -1.
                        needUploadImageEntries.add(new FaceUploadStore.UploadRecord(photoData.id, photoData.getUri().toString(), photoData.path, photoData.isVideo, photoData.width, photoData.height, photoData.duration, photoData.dateTaken, -1, false, -1));
                    }
                }

                logImageEntries(needUploadImageEntries);

                if (needUploadImageEntries.size() == 0) {
                    userTaskMap.remove(UserManager.getInstance().getUserId());
                    return;
                }

                // 插入数据库
                faceUploadCache.insertAll(needUploadImageEntries);

                startUpload(context, needUploadImageEntries, alreadyCompleted, photoDatas.size(), task, faceUploadCache);

                // Computes the Base64 form of the first pending file's MD5 digest: once with
                // Android's Base64, and on Android O and later also with java.util.Base64.
                File file = new File(needUploadImageEntries.get(0).path);

                String md5Base64 = Base64.encodeToString(Md5Utils.computeFileDigest(file), Base64.NO_WRAP);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String md5Base64_2 = java.util.Base64.getEncoder().encodeToString(Md5Utils.computeFileDigest(new File(needUploadImageEntries.get(0).path)));
                }
            }
        }).start();
    }
}
