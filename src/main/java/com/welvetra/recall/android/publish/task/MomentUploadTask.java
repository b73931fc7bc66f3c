/*
 * Publishes a moment through a chain of asynchronous callbacks. It first requests upload
 * credentials for every compressed item, then sends a try request for the moment while uploading
 * the files one after another. Once both the commit token and the last upload are in, it commits
 * the moment. After a successful commit it polls the moment status until the server reports 8 or
 * 9, or until 120 queries have run. Network responses are observed on the main thread, and
 * uploadIndex, commitToken and allUploaded are state shared between the callbacks.
 */
package com.welvetra.recall.android.publish.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.google.gson.Gson;
import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.bean.MediaUploadResponse;
import com.welvetra.recall.android.publish.net.bean.MomentDetail;
import com.welvetra.recall.android.publish.net.bean.PublishMomentForm;
import com.welvetra.recall.android.publish.net.bean.TryCommitResponse;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.ui.TaskPositionHolder;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取上传凭证，逐个上传媒体文件，提交动态并轮询发布状态
 */
public class MomentUploadTask implements Runnable {

    /**
     * Supplies publish settings and the moment uuid, and receives progress and the release call.
     */
    private PublishTaskBase publisher;
    private List<MediaTask> mediaList;
    /**
     * Server credentials per item, read by position together with mediaList, so both lists are
     * relied on to have the same order and length.
     */
    private ArrayList<MediaUploadResponse.UploadItem> uploadInfos;
    /**
     * Position of the file being uploaded, shared by uploadFile and its callback; only the body of
     * callback g advances it.
     */
    private int uploadIndex = 0;
    private boolean needCommit;
    /**
     * Set from the try response; the commit needs it to be non-empty.
     */
    private String commitToken;
    private Timer pollTimer;
    /**
     * Counts status queries; the poll task stops after 120.
     */
    private int pollCount = 0;
    private TimerTask pollTask;
    /**
     * Set once the last file has uploaded; together with commitToken it gates the commit.
     */
    private boolean allUploaded = false;
    /**
     * Delay in milliseconds before each one-shot status query.
     */
    private long pollInterval = 3000;

    public MomentUploadTask(PublishTaskBase publisher, List<MediaTask> mediaList) {
        this.publisher = publisher;
        this.mediaList = mediaList;
    }

    @Override
    public void run() {

        // Only the first stage starts here; every later step is chained from response callbacks.
        try {
            getUploadCredentials3();
        } catch (JSONException e) {
            ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + e.getMessage());
            Logger.e(e, "");
        }
    }

    private void tryMoment2() throws JSONException {
        PublishService service = TaskFactory.getPublishService();
        PublishMomentForm form = new PublishMomentForm();
        // Scope 1 attaches the family uuids the moment is visible to; other scopes send none.
        form.visibleScope = publisher.getVisibleScope(false);
        if (form.visibleScope == 1) {
            ArrayList<Long> uuids = new ArrayList<>();
            for (int i = 0; i < publisher.getFamilyUuids().length; i++) {
                uuids.add(publisher.getFamilyUuids()[i]);
            }
            form.visibleFamilyUuids = uuids;
        }
        form.locationMode = publisher.getLocationMode(false);
        ArrayList<PublishMomentForm.MediaItem> medias = new ArrayList<>();
        for (MediaUploadResponse.UploadItem item : uploadInfos) {
            PublishMomentForm.MediaItem mediaItem = new PublishMomentForm.MediaItem();
            mediaItem.mediaUuid = item.mediaUuid;
            // Modes 3 and 4 attach an address to each media item, looked up by the file_oti sent
            // with the credentials request. An item whose address is not found goes without one.
            if (form.locationMode == 3 || form.locationMode == 4) {
                Address address = publisher.findAddress(item.fileOti);
                if (address != null) {
                    PublishMomentForm.LocationAddress locationAddress = new PublishMomentForm.LocationAddress(address.country_code, address.province_code, address.city_code, address.district_code, address.township, new PublishMomentForm.PlaceInfo(address.aoi.name, address.aoi.address));
                    mediaItem.address = locationAddress;
                }
            }
            // Every item gets the current time as its shoot time.
            mediaItem.shootTime = System.currentTimeMillis();
            medias.add(mediaItem);
        }
        form.media = medias;
        form.userUuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        // A mode of -1 is sent as mode 1.
        if (form.locationMode == -1) {
            form.locationMode = 1;
        }
        // Mode 2 sends one address for the whole moment instead of one per media item.
        if (form.locationMode == 2) {
            com.welvetra.recall.android.ui.loc.Address address = publisher.getAddress();
            form.address = new PublishMomentForm.LocationAddress(address.countryCode, address.provinceCode, address.cityCode, address.districtCode, address.township, new PublishMomentForm.PlaceInfo(address.aoi.name, address.aoi.address));
        }
        form.description = publisher.getContentDesc();
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(form));
        Logger.d("tryMoment() request = %s", gson.toJson(form));
        // The moment uuid received with the credentials is stored through setTargetUuid, so
        // getTargetUuid returns that uuid here.
        service.tryMoment(publisher.getTargetUuid(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onTryMomentResponse(response),
                        error -> onTryMomentError(error));
    }

    /**
     * Non-success responses and null data show a failure toast and release the publisher.
     */
    private void onTryMomentResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    // The token is stored so that a commit can happen whether the try answer or
                    // the last upload arrives second.
                    TryCommitResponse response1 = (TryCommitResponse) response.data;
                    needCommit = response1.tryResult;
                    commitToken = response1.commitToken;
                    Logger.d("tryMoment() response data = %s", JsonUtils.getInstance().toJson(response.data));
                    try {
                        // This commits only if all files are already uploaded; otherwise the
                        // upload callback commits later.
                        commitMoment2();
                    } catch (JSONException e) {
                        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + e.getMessage());
                        Logger.e(e, "");
                    }
                    return;
                }
            }
        }
        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail));
        publisher.release();
    }

    /**
     * Only a toast and a log happen here; the publisher is not released on this path.
     */
    private static void onTryMomentError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + error.getMessage());
        Logger.e(error, "tryMoment() response");
    }


    private void commitMoment2() throws JSONException {
        // Called both after the try response and after the last upload; the guard lets only the
        // call that finds both done go ahead.
        if (!TextUtils.isEmpty(commitToken) && allUploaded) {
            PublishService service = TaskFactory.getPublishService();
            JSONObject obj = new JSONObject();
            obj.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
            obj.put("commit_token", commitToken);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
            Logger.d("commitMoment() request = " + obj.toString());
            service.commitMoment(publisher.getTargetUuid(), body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> onCommitResponse(info),
                            error -> onCommitError(error));
        }
    }

    /**
     * The publisher is released in every case. On success, polling is started first and later
     * still reads the publisher for the uuid and settings.
     */
    private void onCommitResponse(BaseResponseInfo info) throws Throwable {
        if (info != null) {
            if ("success".equals(info.result_code)) {
                startPolling();
                Logger.d("commitMoment() success");
            }
        }
        publisher.release();
    }

    private void onCommitError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + error.getMessage());
        Logger.e(error, "commitMoment() response");
        publisher.release();
    }

    @NonNull
    private TimerTask createPollTask() {
        // A fresh TimerTask is built for each query because java.util.Timer rejects a task that
        // has been scheduled before.
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    // Post-increment: counts 0 to 119 each run a query, so at most 120 queries
                    // run, and the run after that cancels the timer.
                    if (pollCount++ < 120) {
                        queryStatus();
                    } else {
                        pollTimer.cancel();
                        return;
                    }
                } catch (JSONException e) {
                    // TimerTask.run cannot throw checked exceptions, and an exception thrown here
                    // ends the timer's thread.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public void startPolling() {
        // The first query runs once after 3000 ms, and each non-final answer schedules the next
        // one. The spacing is therefore 3 s plus request time, not a fixed rate.
        pollTimer = new Timer();
        pollTask = createPollTask();
        pollTimer.schedule(pollTask, pollInterval);
    }

    private void getUploadCredentials3() throws JSONException {
        PublishService service = TaskFactory.getPublishService();
        JSONObject obj = new JSONObject();
        obj.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        //JSONArray : [{...},{...},{...}...]
        JSONArray array = new JSONArray();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaTask media = mediaList.get(i);
            JSONObject item = new JSONObject();
            // 2 marks a video, 1 an image.
            item.put("media_type", media.hasVideo ? 2 : 1);
            // The uri string becomes file_oti, the key findAddress later uses to match each
            // credential item back to its media.
            item.put("file_oti", media.uri.toString());
            item.put("file_name", new File(media.realPath).getName());
            array.put(i, item);
        }
        obj.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        obj.put("media", array);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
        Logger.d("getUploadCredentials() request = %s", obj.toString());
        service.getUploadCredentials(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUploadCredentialsResponse(response),
                        error -> onUploadCredentialsError(error));
    }

    /**
     * A non-success answer or null data ends the chain here without a toast or a release.
     */
    private void onUploadCredentialsResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    uploadInfos = ((MediaUploadResponse) response.data).items;
                    // Stores the moment uuid through setTargetUuid; later calls read it back
                    // through getTargetUuid.
                    publisher.setTargetUuid(((MediaUploadResponse) response.data).momentUuid);
                    Logger.d("getUploadCredentials() response data = %s", JsonUtils.getInstance().toJson(response.data));
                    // The try request and the uploads start together; the try does not wait for
                    // the uploads.
                    tryMoment2();
                    // Total work is the sum of the compressed file sizes, e.g. files of 2 MB and 3
                    // MB give 5 MB, which addProgress fills file by file.
                    long totalSize = 0;
                    for (MediaTask task : mediaList) {
                        totalSize += new File(task.zipPath).length();
                    }
                    publisher.setTotalWork(totalSize);
                    // Starts at uploadIndex 0; each finished upload calls uploadFile again for the
                    // next index.
                    uploadFile();
                }
            }
        }
    }

    private static void onUploadCredentialsError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + error.getMessage());
        Logger.e(error, "getUploadCredentials() response");
    }

    /**
     * Uploads the item at uploadIndex with a new client and callback for each file. The body of
     * callback e passes that index's uploadAuth and uploadAddress to the client. The body of
     * callback g moves to the next index or, after the last one, sets allUploaded and tries to
     * commit.
     */
    public void uploadFile() {
        Logger.d("uploadFile index = %d, path = %s, Uri = %s", uploadIndex, mediaList.get(uploadIndex).zipPath, mediaList.get(uploadIndex).uri);
        com.alibaba.sdk.android.vod.upload.f_2 vodUploadClient = new com.alibaba.sdk.android.vod.upload.g_2(ApplicationHolder.application);

        com.alibaba.sdk.android.vod.upload.e_2 callback = new com.alibaba.sdk.android.vod.upload.e_2() {
            @Override
            public void h() {
                OSSLog.logError("onExpired ------------- ");
                ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + "token expired");
                Logger.e("onUploadTokenExpired");
                // This body and the body of a both show a toast and release the publisher.
                publisher.release();
            }

            @Override
            public void g(com.alibaba.sdk.android.vod.upload.model.e_2 uploadFileInfo,
                    com.alibaba.sdk.android.vod.upload.model.h_2 uploadResult) {
                OSSLog.logDebug("onsucceed ------------------" + uploadFileInfo.d());
                Logger.d("onUploadSucceed index = %d, path = %s, Uri = %s", uploadIndex, mediaList.get(uploadIndex).zipPath, mediaList.get(uploadIndex).uri);
                // Progress grows by the compressed size, the same measure setTotalWork summed, so
                // the last file brings progress up to the total.
                publisher.addProgress(new File(mediaList.get(uploadIndex).zipPath).length());
                EventBus.getDefault().post(new TaskPositionHolder(publisher, publisher.getProgress()));
                // The index must advance before the recursive call, which reads uploadIndex.
                uploadIndex++;
                if (uploadIndex < mediaList.size()) {
                    uploadFile();
                } else {
                    try {
                        // Set before commitMoment2, whose guard checks it.
                        allUploaded = true;
                        commitMoment2();
                    } catch (JSONException e) {
                        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + e.getMessage());
                        Logger.e(e, "");
                    }
                }
            }

            @Override
            public void a(com.alibaba.sdk.android.vod.upload.model.e_2 uploadFileInfo, String s, String s1) {
                OSSLog.logError("onfailed ------------------ " + uploadFileInfo.d() + " " + s + " " + s1);
                ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.publish_fail) + s1);
                Logger.e("onUploadFailed ------------------ " + uploadFileInfo.d() + " " + s + " " + s1);
                publisher.release();
            }

            @Override
            public void b(com.alibaba.sdk.android.vod.upload.model.e_2 uploadFileInfo, long l, long l1) {
                OSSLog.logDebug("onProgress ------------------ " + uploadFileInfo.d() + " " + l + " " + l1);
            }

            @Override
            public void c(String s, String s1) {
                OSSLog.logError("onUploadRetry ------------- ");
            }

            @Override
            public void d() {
                OSSLog.logError("onUploadRetryResume ------------- ");
            }

            @Override
            public void e(com.alibaba.sdk.android.vod.upload.model.e_2 uploadFileInfo) {
                OSSLog.logError("onUploadStarted ------------- ");
                // This reads uploadIndex at call time, so the index must still point at the file
                // this client was started for.
                vodUploadClient.C(uploadFileInfo, uploadInfos.get(uploadIndex).uploadAuth, uploadInfos.get(uploadIndex).uploadAddress);
            }
        };


        String filePath = mediaList.get(uploadIndex).zipPath;
        // The original file name is used as both the title and the file name.
        String title = new File(mediaList.get(uploadIndex).realPath).getName();
        String fileName = title;

        com.alibaba.sdk.android.vod.upload.model.g_2 uploadData = new com.alibaba.sdk.android.vod.upload.model.g_2();
        uploadData.u(fileName);
        uploadData.n(title);
        uploadData.l(19);

        // The callback is set before the file is added and the client is started.
        vodUploadClient.D(callback);
        vodUploadClient.q(filePath, uploadData);
        vodUploadClient.start();
    }

    private void queryStatus() throws JSONException {
        PublishService service = TaskFactory.getPublishService();
        // Queries by the user uuid and by the moment uuid stored from the credentials response.
        service.queryMomentStatus(ComponentManager.getInstance().getUserComponent().getUserUuid(), Long.toString(publisher.getTargetUuid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onQueryStatusResponse(response),
                        error -> {
                            onQueryStatusError(error);
                            // Errors also schedule the next query, so a failed request uses up one
                            // of the 120 attempts and polling continues.
                            if (pollTimer != null) {
                                pollTask = createPollTask();
                                pollTimer.schedule(pollTask, pollInterval);
                            }
                        });
    }

    private void onQueryStatusResponse(BaseArrayResponse response) throws Throwable {
        // A non-success or empty answer schedules nothing, so polling ends here.
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    List<MomentDetail> details = response.data;
                    Logger.d("queryMomentStatus() response data = %s", JsonUtils.getInstance().toJson(response.data));
                    // Only the first detail is read. Status 8 ends polling and logs a success
                    // event, status 9 ends it with a failure toast, and any other status schedules
                    // another query.
                    if (details.get(0).status == 8) {
                        EventBus.getDefault().post(new TaskIndexHolder(publisher, details.get(0).status));
                        pollTimer.cancel();//取消周期定时器的调用
                        IEventLogComponent eventLogComponent = ComponentManager.getInstance().getEventLogComponent();
                        Map<String, Object> dimensions = new HashMap<>();
                        dimensions.put("moment_uuid", Long.toString(publisher.getTargetUuid()));
                        dimensions.put("visibility", Integer.toString(publisher.getVisibleScope(false)));
                        dimensions.put("location_mode", Integer.toString(publisher.getLocationMode(false)));
                        dimensions.put("media_amount", Integer.toString(publisher.getPhotos().size()));
                        // Duration in milliseconds, from the publisher's start time to this status
                        // answer.
                        dimensions.put("duration", Long.toString(System.currentTimeMillis() - publisher.getStartTime()));
                        eventLogComponent.logEvent("publish_moment_successful", dimensions);
                    } else if (details.get(0).status == 9) {
                        EventBus.getDefault().post(new TaskIndexHolder(publisher, details.get(0).status));
                        ToastUtils.showShortToast("发布失败");
                        pollTimer.cancel();
                    } else if (pollTimer != null) {
                        // A new task is built for each query, as in startPolling; pollCount caps
                        // the total number of queries.
                        pollTask = createPollTask();
                        pollTimer.schedule(pollTask, pollInterval);
                    }
                }
            }
        }
    }

    /**
     * Logs only; the caller in queryStatus does the rescheduling.
     */
    private static void onQueryStatusError(Throwable error) throws Throwable {
        Logger.e(error, "queryMomentStatus() response");
    }
}
