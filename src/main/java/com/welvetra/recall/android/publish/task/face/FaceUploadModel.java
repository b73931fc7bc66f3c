/*
 * Uploads queued face media in batches and then tracks their processing on the server. The thread
 * that calls run() takes up to ten tasks at a time from the host task and asks the upload service
 * for per-file credentials. It then parks with LockSupport until a callback unparks it.
 * FileUploader PUTs each file in turn to its credential URL, and requestUploadComplete reports the
 * per-file results, after which successful uploads are polled on a Timer three seconds apart until
 * each reports processing done or failed. Network failures hold the batch or its completion report
 * in lists that a connectivity receiver or foreground listener resumes, while database updates and
 * file deletions run on a single-thread executor.
 */
package com.welvetra.recall.android.publish.task.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.net.UploadChildService;
import com.welvetra.recall.android.publish.task.CancelMarker;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PauseMarker;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.StopMarker;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.AppStatusMonitor;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.Md5Utils;
import com.welvetra.recall.android.utils.MediaUtils;
import com.welvetra.recall.android.utils.NetworkUtils;

import app.publish.model.GridPosition;
import app.publish.model.PublishItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import model.UploadCredentialInfo;
import model.UploadStatusInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava3.HttpException;

import app.util.HttpErrors;
import app.util.MediaLocations;

/**
 * Shared counters and lists are touched from the loop thread, the main thread (Rx callbacks),
 * OkHttp callback threads and the Timer thread; only queryCount and memberNotFound are volatile.
 */
public class FaceUploadModel implements Runnable {
    private static final String TAG = "FaceUploadModel";

    /**
     * Every progress event, queue take and database update goes through this host.
     */
    private FaceUploadTask taskHost;
    /**
     * Delay between upload-status polls, in milliseconds; the first poll after
     * recordPendingUploads runs with no delay.
     */
    private long retryIntervalMs = 3 * 1000;
    /**
     * Counts files settled in any way: uploaded, failed, skipped because the server already has
     * them, or dropped by a failed credentials request.
     */
    private int fileCount = 0;
    /**
     * Includes the files the server reported as already present (status 2), so it is always at
     * least notNeedUploadCount.
     */
    private int successfulCount = 0;
    private int notNeedUploadCount = 0;
    /**
     * Sum in bytes of the compressed files whose PUT returned HTTP 200.
     */
    private long successfulSize = 0;
    /**
     * Media uuids that uploaded successfully but whose processing status is still neither 2 nor 3;
     * each poll sends at most the first 100 of them.
     */
    private List<Long> pendingMediaUuids = new ArrayList<>();
    /**
     * Maps every media uuid of a completed batch, successful or not, to its task, so poll replies
     * can be turned back into tasks.
     */
    private Map<Long, MediaTask> pendingBeans = new HashMap<>();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Poll budget, reset to zero whenever a new successful upload is recorded; the timer task
     * stops querying once it has run 120 times since the last reset.
     */
    private volatile int queryCount = 0;
    private int totalQueryCount = 0;
    /**
     * Incremented per status entry with processStatus 2 (done); processFailedCount counts status
     * 3.
     */
    private int processSuccessfulCount = 0;
    private int processFailedCount = 0;
    /**
     * Set from a main-thread callback and read by the loop thread after it wakes, hence volatile.
     */
    private volatile boolean memberNotFound = false;
    /**
     * Files whose credentials request or upload hit a network error; while non-empty, the loop
     * parks until a connectivity or foreground event unparks it.
     */
    private List<MediaTask> networkErrorPhotos = new ArrayList<>();
    /**
     * Completion reports that failed on the network, retried oldest first on connectivity, on
     * foreground or after the next successful completion.
     */
    private List<UploadCompleteRequest> networkErrorCompleteRequests = new ArrayList<>();
    private AppForegroundListener appStatusListener;
    /**
     * Single-threaded, so database updates and deletions run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor;
    private ConnectivityReceiver connectivityReceiver;
    private FamilyInfo family;
    /**
     * Used only for the direct PUT uploads; service calls go through TaskFactory's services.
     */
    private OkHttpClient httpClient;
    /**
     * Read in run(); uploading starts only when it is positive, and it is sent as family_uuid with
     * each credentials request.
     */
    private long familyUuid;

    /**
     * One completion report kept for a later retry; the three members are parallel, so index i of
     * each refers to the same file.
     */
    public class UploadCompleteRequest {
        public List<MediaTask> photos;
        public List<UploadCredentialInfo> uploadInfos;
        public boolean[] uploaded;

        public UploadCompleteRequest(List<MediaTask> photos, List<UploadCredentialInfo> uploadInfos, boolean[] uploaded) {
            this.photos = photos;
            this.uploadInfos = uploadInfos;
            this.uploaded = uploaded;
        }
    }

    /**
     * The host must be a FaceUploadTask, otherwise the cast throws ClassCastException.
     */
    public FaceUploadModel(PublishTaskBase task) {
        this.taskHost = (FaceUploadTask) task;
        httpClient = new OkHttpClient().newBuilder().build();
    }

    /**
     * Runs on the executor, which is created in uploadLoop, so it can only be used once the loop
     * has started.
     */
    private void deleteFilesAsync(List<MediaTask> files) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    FileUtils.deleteRecursively(new File(files.get(i).originalPath));
                    // The original file is always deleted; the compressed copy is deleted
                    // separately only when it lives at a different path, which avoids deleting the
                    // same path twice.
                    if (!files.get(i).originalPath.equals(files.get(i).zipPath)) {
                        FileUtils.deleteRecursively(new File(files.get(i).zipPath));
                    }
                }
            }
        });
    }

    /**
     * Requests page 1 of up to 30 families for the current user; both the success and the error
     * callback unpark the given thread, so a caller can park until either one arrives.
     */
    private void fetchFamilyList(Thread thread) {
        TaskFactory.getPublishService().getFamilyList(1, 30, ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribe(rsp -> onFamilyListResponse(thread, rsp),
                        rsp -> onFamilyListError(thread, rsp));
    }

    /**
     * Builds one JSON entry per file, sends them in a single request and wakes the given thread
     * through the callbacks. Every element must be a ChildPhotoBean, or the cast inside the loop
     * throws ClassCastException.
     */
    private void requestUploadCredentials(final List<MediaTask> files, Thread thread) throws JSONException {
        UploadChildService uploadChildService = TaskFactory.getUploadChildService();

        // Holds the Base64 digest of each compressed file at the same index as files, so the
        // uploader can send it later as Content-MD5.
        final List<String> md5List = new ArrayList<>();
        JSONObject request = new JSONObject();
        request.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        request.put("family_uuid", familyUuid);
        JSONArray jsonFiles = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            ChildPhotoBean file = (ChildPhotoBean) files.get(i);
            JSONObject json = new JSONObject();
            // Media type 2 marks a video and 1 an image; requestUploadComplete uses the same
            // encoding.
            json.put("media_type", file.hasVideo ? 2 : 1);
            json.put("file_oti", file.uri.toString());
            json.put("file_name", FileUtils.getFileBaseName(file.realPath) + ".mp4");
            json.put("shoot_time", file.dateTaken);
            // The size is that of the compressed file, which is the one actually uploaded.
            json.put("size", new File(file.zipPath).length());
            int width = file.width;
            int height = file.height;
            // Stored dimensions are reused only when the compressed file is the real file and the
            // width is known; otherwise they are measured from the compressed file, as an image or
            // as a video depending on hasVideo.
            if (!file.realPath.equals(file.zipPath) || file.width <= 0) {
                if (!file.hasVideo) {
                    MediaUtils.Size size = MediaUtils.getImageSize(file.zipPath);
                    width = size.width;
                    height = size.height;
                } else {
                    MediaUtils.Size size = MediaUtils.getVideoSize(file.zipPath);
                    width = size.width;
                    height = size.height;
                }
            }
            json.put("width", width);
            json.put("height", height);
            if (file.hasVideo) {
                json.put("duration", file.duration);
            }
            // The raw MD5 digest is Base64-encoded without line breaks, which is the form a
            // Content-MD5 header carries; original_file_md5 below is taken from the real file
            // instead.
            String md5 = Base64.encodeToString(Md5Utils.computeFileDigest(new File(file.zipPath)), Base64.NO_WRAP);
            json.put("base64_md5", md5);
            json.put("original_file_md5", Md5Utils.fileMd5(new File(file.realPath)));
            // A location the host already resolved is sent only when its located flag is true; a
            // uri the host has never seen is read from the media itself, and an IOException there
            // aborts the whole request as a RuntimeException.
            if (taskHost.getLocations().containsKey(file.uri)) {
                if (taskHost.getLocated().get(file.uri)) {
                    float[] latLong = taskHost.getLocations().get(file.uri);
                    // The second array element is written first, then the first, separated by a
                    // comma.
                    json.put("location", latLong[1] + "," + latLong[0]);
                }
            } else {
                float[] latLong = new float[2];
                try {
                    if (MediaLocations.readLatLong(file, latLong)) {
                        json.put("location", latLong[1] + "," + latLong[0]);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // sequence is set from the server's mediaUuid once credentials arrive, so a positive
            // value marks a file being re-requested after a network error, and the server gets its
            // earlier uuid back.
            if (file.sequence > 0) {
                json.put("media_uuid", file.sequence);
            }
            jsonFiles.put(i, json);
            md5List.add(md5);
        }
        request.put("media", jsonFiles);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());
        Logger.d("getUploadCredentials() request = %s", request.toString());
        Log.d(TAG, "getUploadCredentials() request = " + request.toString());
        // The call runs on the IO scheduler and both callbacks run on the main thread; the loop
        // thread parks right after this returns and is woken by one of them.
        uploadChildService.getUploadCredentials(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> onUploadCredentialsResponse(files, md5List, thread, rsp),
                        rsp -> onUploadCredentialsError(files, thread, rsp));
    }

    /**
     * Only these three exception types count as network errors, and only the throwable itself is
     * checked, not its cause; any other exception takes the failure path.
     */
    private boolean isNetworkError(Throwable throwable) {
        return throwable instanceof UnknownHostException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException;
    }

    /**
     * Picks the only family when there is exactly one, otherwise the first marked as_default; it
     * stays null for an empty list, when none is default, or on a failed reply. The thread is
     * woken in every case.
     */
    private void onFamilyListResponse(Thread thread, BaseResponse rsp) throws Throwable {
        if (rsp != null && "success".equals(rsp.result_code)) {
            if (rsp.data != null) {
                FamilyListInfo data = (FamilyListInfo) rsp.data;

                family = null;
                if (data.items.size() == 1) {
                    family = data.items.get(0);
                } else if (data.items.size() > 1) {
                    for (FamilyInfo info: data.items) {
                        if (info.as_default) {
                            family = info;
                            break;
                        }
                    }
                }
                Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(rsp.data));
            }
        }
        LockSupport.unpark(thread);
    }

    /**
     * Logs the error and wakes the thread so it does not stay parked.
     */
    private static void onFamilyListError(Thread thread, Throwable throwable) throws Throwable {
        Logger.e(throwable, "getFamilyList() response");
        LockSupport.unpark(thread);
    }

    /**
     * Maps the reply by uri string and stamps each task with its mediaUuid; files the server
     * already has are settled at once, and the rest go to a FileUploader. The reply must hold an
     * entry for every file's uri, because each lookup result is used directly.
     */
    private void onUploadCredentialsResponse(final List<MediaTask> files, final List<String> md5List, Thread thread, BaseArrayResponse rsp) throws Throwable {
        if (rsp != null && "success".equals(rsp.result_code)) {
            if (rsp.data != null) {
                List<UploadCredentialInfo> infoList = (List<UploadCredentialInfo>) rsp.data;
                // Keyed by uri string, so if two entries share a uri only the later one is kept.
                Map<String, UploadCredentialInfo> map = new HashMap<>();
                for (UploadCredentialInfo info: infoList) {
                    map.put(info.uri, info);
                }
                Logger.d("getUploadCredentials() response data = %s", JsonUtils.getInstance().toJson(rsp.data));
                Log.d(TAG, "getUploadCredentials() response data = " + JsonUtils.getInstance().toJson(rsp.data));

                // The mediaUuid of each file is also written through the upload model on the
                // executor, off the main thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < files.size(); i++) {
                            taskHost.getUploadModel().updateMediaUuid(files.get(i).mediaId, map.get(files.get(i).uri.toString()).mediaUuid);
                        }
                    }
                });

                // These three lists are built in step, so index i refers to the same file in each;
                // md5List is read with the original index i to keep that alignment.
                List<MediaTask> uploadList = new ArrayList<>();
                List<UploadCredentialInfo> uploadInfoList = new ArrayList<>();
                List<String> uploadMd5List = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    MediaTask file = files.get(i);
                    UploadCredentialInfo info = map.get(files.get(i).uri.toString());
                    // Keeping the server uuid on the task lets a network-error retry send it back
                    // as media_uuid.
                    file.sequence = info.mediaUuid;
                    // if status==2, no need to upload
                    if (info.status == 2) {
                        // Status 2 means no upload is needed. Example: with statuses 2, 1, 1 for
                        // three files, one is settled here (fileCount, successfulCount and
                        // notNeedUploadCount each go up by 1) and two go to the uploader.
                        taskHost.setCompletedCount(taskHost.getCompletedCount() + 1);
                        EventBus.getDefault().post(new PublishItem(file, taskHost.getCompletedCount(), taskHost.getTotalCount(), false));

                        fileCount++;
                        successfulCount++;
                        notNeedUploadCount++;
                        // The file is marked uploaded in the database even though no bytes were
                        // sent.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                taskHost.getUploadModel().updateUploaded(file.mediaId, true);
                                Log.i("xxxxxxxx", "in getUploadCredentials(), updateImageUploaded id = " + file.mediaId);
                            }
                        });
                    } else {
                        uploadList.add(files.get(i));
                        uploadInfoList.add(info);
                        uploadMd5List.add(md5List.get(i));
                    }
                }
                // When an upload is started, the FileUploader unparks the thread after the last
                // file finishes or on a network error; otherwise the thread is woken here.
                if (uploadList.size() > 0) {
                    new FileUploader(uploadList, uploadInfoList, uploadMd5List, thread).uploadNext();
                } else {
                    Log.e(TAG, "2.1 unpark before, " + files.size() + (files.size() > 1 ? " files do" : " file does") + " not need to be uploaded");
                    LockSupport.unpark(thread);
                }
                return;
            }
        }
        // When the reply is not a success or has no data, the thread is woken here.
        LockSupport.unpark(thread);
    }

    /**
     * A network error keeps the batch for a retry; a FAMILY_MEMBER_NOT_FOUND reply sets a flag
     * that makes the loop cancel the task; any other error drops the batch. The thread is woken on
     * each path.
     */
    private void onUploadCredentialsError(final List<MediaTask> files, Thread thread, Throwable throwable) throws Throwable {
        // error
        if (isNetworkError(throwable)) {
            // network error: wait for network connection, and then retry
            networkErrorPhotos.addAll(files);
            // The loop thread sees the non-empty list and parks until connectivity returns before
            // trying again.
            Log.e(TAG, "2.3 unpark before, network error: " + throwable.getClass() + " : " + throwable.getMessage() + ", networkErrorPhotoBeanList.size() = " + networkErrorPhotos.size());
            LockSupport.unpark(thread);
            return;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            JSONObject error = JsonUtils.parseErrorBody(httpException.response());
            // error.result_code = FAMILY_MEMBER_NOT_FOUND
            if ("FAMILY_MEMBER_NOT_FOUND".equals(error.optString("result_code"))) {
                memberNotFound = true;
                LockSupport.unpark(thread);
                return;
            }
        }

        Logger.e(throwable, "getUploadCredentials() response : " + throwable.toString());
        Log.e(TAG, "getUploadCredentials() response : " + throwable.toString());
        // Dropped files are counted as settled but not as successful, and their local copies are
        // deleted.
        fileCount += files.size();
        deleteFilesAsync(files);
        Log.e(TAG, "2.2 unpark before, getUploadCredentials failed : " + throwable.toString());
        LockSupport.unpark(thread);
    }

    /**
     * Handles one poll reply: status 2 counts as processed and status 3 as failed, and both leave
     * the pending list. Any other status stays pending for the next poll.
     */
    private void onUploadStatusResponse(BaseArrayResponse rsp) throws Throwable {
        if (rsp != null && "success".equals(rsp.result_code)) {
            if (rsp.data != null) {
                Log.e(TAG, "queryUploadStatus() response data = " + JsonUtils.getInstance().toJson(rsp.data));
                List<UploadStatusInfo> result = (List<UploadStatusInfo>) rsp.data;
                for (UploadStatusInfo status: result) {
                    // This is where a successfully uploaded file finally advances the completed
                    // count; the uploader does not count successes itself.
                    if (status.processStatus == 2) {
                        processSuccessfulCount++;
                        taskHost.setCompletedCount(taskHost.getCompletedCount() + 1);
                        // The task is looked up in pendingBeans by the reply's uuid, so the reply
                        // is expected to carry only uuids recorded by recordPendingUploads.
                        LogUtils.debug("1234567890 mediaUuid = " + pendingBeans.get(status.mediaUuid).sequence);
                        EventBus.getDefault().post(new PublishItem(pendingBeans.get(status.mediaUuid), taskHost.getCompletedCount(), taskHost.getTotalCount(), true));
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                taskHost.getUploadModel().updateProcessStatus(pendingBeans.get(status.mediaUuid).mediaId, status.processStatus);
                                Log.i(TAG, "updateImageProcessStatus id = " + pendingBeans.get(status.mediaUuid).mediaId + ", processStatus = " + status.processStatus);
                            }
                        });
                        // Removing the uuid keeps it out of later polls.
                        pendingMediaUuids.remove(status.mediaUuid);
                    } else if (status.processStatus == 3) {
                        processFailedCount++;
                        taskHost.setCompletedCount(taskHost.getCompletedCount() + 1);
                        EventBus.getDefault().post(new PublishItem(pendingBeans.get(status.mediaUuid), taskHost.getCompletedCount(), taskHost.getTotalCount(), false));
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                taskHost.getUploadModel().updateProcessStatus(pendingBeans.get(status.mediaUuid).mediaId, status.processStatus);
                                Log.i(TAG, "updateImageProcessStatus id = " + pendingBeans.get(status.mediaUuid).mediaId + ", processStatus = " + status.processStatus);
                            }
                        });
                        pendingMediaUuids.remove(status.mediaUuid);
                    }
                }
                // Polling continues only after a successful reply with data; an error reply takes
                // the reschedule path in onUploadStatusError instead.
                totalQueryCount++;
                Log.w(TAG, "queryUploadStatus() totalQueryCount = " + totalQueryCount + ", processSuccessfulCount = " + processSuccessfulCount + ", processFailedCount = " + processFailedCount);

                // Clearing timerTask lets the next recordPendingUploads start a fresh poll
                // straight away; while uuids remain, another query is scheduled 3000 ms later, as
                // long as a Timer exists.
                if (pendingMediaUuids.size() == 0) {
                    timerTask = null;
                } else if (timer != null) {
                    timerTask = createQueryTimerTask();
                    timer.schedule(timerTask, retryIntervalMs);
                }
            }
        }
    }

    /**
     * A failed poll is retried after the same interval; each retry still uses up one unit of the
     * 120-query budget.
     */
    private void onUploadStatusError(Throwable throwable) throws Throwable {
        Logger.e(throwable, "queryUploadStatus() response");
        if (timer != null) {
            timerTask = createQueryTimerTask();
            timer.schedule(timerTask, retryIntervalMs);
        }
    }

    /**
     * For a successful report, the uploaded files are marked in the database and queued for
     * polling, and local copies are deleted. It then sends the oldest report that earlier failed
     * on the network, so a backlog drains one per successful report.
     */
    private void onUploadCompleteResponse(final List<MediaTask> files, final boolean[] results, List<UploadCredentialInfo> uploadInfos, BaseResponse rsp) throws Throwable {
        if (rsp != null && "success".equals(rsp.result_code)) {
            if (rsp.data != null) {
                Boolean result = (Boolean) rsp.data;
                // Only files whose PUT succeeded are marked uploaded; failed ones still reach
                // recordPendingUploads, which maps them but does not poll them.
                for (int i = 0; i < files.size(); i++) {
                    if (results[i]) {
                        MediaTask file = files.get(i);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                taskHost.getUploadModel().updateUploaded(file.mediaId, true);
                                Log.i(TAG, "updateImageUploaded id = " + file.mediaId);
                            }
                        });
                    }
                }
                // Starts or feeds the status polling for the successful entries in this batch.
                recordPendingUploads(files, uploadInfos, results);
                deleteFilesAsync(files);
                Logger.d("uploadComplete() response data = %s", JsonUtils.getInstance().toJson(rsp.data));
                Log.d(TAG, "uploadComplete() response data = " + JsonUtils.getInstance().toJson(rsp.data));
                if (networkErrorCompleteRequests.size() > 0) {
                    UploadCompleteRequest request = networkErrorCompleteRequests.remove(0);
                    requestUploadComplete(request.photos, request.uploadInfos, request.uploaded);
                }
            }
        }
    }

    /**
     * Network failures are queued for a retry. The local files are deleted on every path, since
     * the retry only resends the report and never the file contents.
     */
    private void onUploadCompleteError(final List<MediaTask> files, List<UploadCredentialInfo> uploadInfos, boolean[] results, Throwable throwable) throws Throwable {
        if (isNetworkError(throwable)) {
            networkErrorCompleteRequests.add(new UploadCompleteRequest(files, uploadInfos, results));
            Log.e(TAG, "uploadComplete(), network error: " + throwable.getClass() + " : " + throwable.getMessage() + ", networkErrorUploadCompleteRequestList.size() = " + networkErrorCompleteRequests.size());
        }

        deleteFilesAsync(files);
        Logger.e(throwable, "uploadComplete() response");
    }

    /**
     * Sends up to the first 100 pending uuids joined by commas, e.g. pending [5, 9] gives "5,9".
     * Called from the Timer thread, with its result observed on the main thread.
     */
    private void queryUploadStatus2() throws JSONException {
        UploadChildService uploadChildService = TaskFactory.getUploadChildService();
        StringBuffer array = new StringBuffer();
        for (int i = 0; i < pendingMediaUuids.size() && i < 100; i++) {
            if (array.length() > 0) {
                array.append(',');
            }
            array.append(pendingMediaUuids.get(i));
        }
        Log.e(TAG, "queryUploadStatus() request media_uuids = " + array.toString());
        // An empty pending list would send an empty string, but callers schedule a query only
        // while uuids are pending.
        uploadChildService.queryUploadStatus(ComponentManager.getInstance().getUserComponent().getUserUuid(), array.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> onUploadStatusResponse(rsp),
                        rsp -> onUploadStatusError(rsp));
    }

    /**
     * Runs on the caller's thread, which is the thread the callbacks, the receiver and the
     * listener unpark. The loop repeats (take a batch, request credentials, park) until a stop,
     * cancel or pause marker arrives; the summary and event log follow.
     */
    private void uploadLoop() {
        // Created here, so the async delete and update helpers depend on this method having run.
        executor = Executors.newSingleThreadExecutor();
        // Both registrations capture Thread.currentThread(), so they must happen on the loop
        // thread, before any park.
        registerConnectivityReceiver();
        registerAppStatusListener();

        // The label lets markers met inside the inner for loop leave the whole while loop.
        uploading:
        while (true) {
            try {
                List<MediaTask> files = new ArrayList<>();
                // A batch that failed on the network takes priority over new queue items.
                // LockSupport.park waits for an unpark from the connectivity receiver or the
                // foreground listener; an unpark that came earlier leaves a permit that makes park
                // return at once.
                if (networkErrorPhotos.size() > 0) {
                    Log.e(TAG, "4 park before, wait for network connection, networkErrorPhotoBeanList.size() = " + networkErrorPhotos.size());
                    // wait for network
                    LockSupport.park();
                    // network is ready now

                    // put all error photos in hand
                    files.addAll(networkErrorPhotos);
                    // Cleared before the batch is re-requested, so a second network failure
                    // refills the list instead of doubling it.
                    networkErrorPhotos.clear();
                } else {
                    // The batch size is capped by this snapshot of the queue size and by 10; e.g.
                    // a size of 25 gives batches of 10, 10 and 5.
                    int totalCount = taskHost.getQueueSize();
                    Log.i(TAG, "upload file count = " + totalCount);
                    if (totalCount > 0) {
                        for (int i = 0; i < 10 && i < totalCount; i++) {
                            MediaTask task = taskHost.takeTask();
                            Log.i(TAG, "path = " + task.realPath);
                            // On a stop marker, any files already gathered in this batch are still
                            // sent before leaving; a network error gets one wait for connectivity
                            // and one retry, and the loop then ends whatever that retry returns.
                            if (task instanceof StopMarker) {
                                if (files.size() > 0) {
                                    try {
                                        // The thread parks right after this call; if the callback
                                        // unparks first, the saved permit lets park return at
                                        // once.
                                        requestUploadCredentials(files, Thread.currentThread());
                                        // wait for getUploadCredentials response
                                        LockSupport.park();

                                        // Set by the credentials error callback before it unparked
                                        // this thread.
                                        if (networkErrorPhotos.size() > 0) {
                                            Log.e(TAG, "5 park before, wait for network connection, networkErrorPhotoBeanList.size() = " + networkErrorPhotos.size());
                                            // wait for network
                                            LockSupport.park();
                                            // network is ready now

                                            // get upload urls again
                                            networkErrorPhotos.clear();
                                            // This is the only retry on this path; the loop is
                                            // left after it regardless.
                                            requestUploadCredentials(files, Thread.currentThread());
                                            // wait for getUploadCredentials response
                                            LockSupport.park();
                                        }
                                    } catch (JSONException e) {
                                        Logger.e(e, "");
                                    }
                                }
                                // Leaving by the label skips the shared credentials request below.
                                break uploading;
                            } else if (task instanceof CancelMarker) {
                                // A cancel marker also clears everything stored by the upload
                                // model before leaving.
                                taskHost.getUploadModel().deleteAll();
                                break uploading;
                            } else if (task instanceof PauseMarker) {
                                break uploading;
                            } else {
                                files.add(task);
                            }
                        }
                    } else {
                        // When the snapshot reports an empty queue, a single task is taken
                        // directly; the plain break here exits the while loop, since there is no
                        // inner loop on this path.
                        MediaTask task = taskHost.takeTask();
                        Log.i(TAG, "path = " + task.realPath);
                        if (task instanceof StopMarker) {
                            break;
                        } else if (task instanceof CancelMarker) {
                            taskHost.getUploadModel().deleteAll();
                            break;
                        } else if (task instanceof PauseMarker) {
                            break;
                        } else {
                            files.add(task);
                        }
                    }
                }

                // Every batch that reaches this point holds at least one file, because markers
                // leave the loop before it is sent.
                try {
                    requestUploadCredentials(files, Thread.currentThread());
                    // wait for getUploadCredentials response
                    LockSupport.park();

                    // Checked after waking, since the error callback sets the flag before
                    // unparking; cancelling the host is left to taskHost.cancel().
                    if (memberNotFound) {
                        taskHost.cancel();
                    }
                } catch (JSONException e) {
                    Logger.e(e, "");
                }
            } catch (InterruptedException e) {
                Logger.e(e, "");
            } catch (Exception e) {
                Logger.e(e, "");
            }
        }
        // Runs once the loop ends: posts the final grid position, detaches the foreground listener
        // and releases the host, then logs elapsed seconds, file counts and uploaded bytes as an
        // event.
        EventBus.getDefault().post(new GridPosition(taskHost.getTotalCount(), taskHost.getPendingCount() + successfulCount));
        Log.i(TAG, "uploaded files, fileCount = " + fileCount + ", successfulCount = " + successfulCount + ", notNeedUploadFileCount = " + notNeedUploadCount + ", cost = " + (System.currentTimeMillis() - taskHost.getStartTime()) + ", successfulPhotoSize = " + successfulSize);
        AppStatusMonitor.getInstance().removeOnAppStatusListener(appStatusListener);
        taskHost.release();
        IEventLogComponent eventLogComponent = ComponentManager.getInstance().getEventLogComponent();
        HashMap<String, Object> extra = new HashMap<>();
        // Elapsed time is counted from the host's start time and divided by 1000 with integer
        // division, so 2500 ms is logged as 2.
        extra.put("create_time", Long.toString((System.currentTimeMillis() - taskHost.getStartTime()) / 1000));
        extra.put("asset_amount", Integer.toString(fileCount));
        extra.put("success_asset_amount", Integer.toString(successfulCount));
        extra.put("upload_photo_size", Long.toString(successfulSize));
        eventLogComponent.logEvent("upload_babyfilter_done", extra);
    }

    /**
     * Uploads the files of one batch one after another: each callback moves index forward and
     * starts the next PUT. After the last file it sends the completion report and unparks the loop
     * thread; a network error unparks it earlier.
     */
    public class FileUploader {
        /**
         * Position of the file whose PUT is in flight; entries before it already have a result.
         */
        private int index = 0;
        private boolean finished = false;
        private Thread thread;
        private List<MediaTask> photos;
        private List<UploadCredentialInfo> uploadInfos;
        /**
         * One flag per file, set true only for an HTTP 200 reply.
         */
        private boolean[] results;
        private List<String> md5s;

        /**
         * The three lists must be parallel and the same length; results is sized from photos.
         */
        public FileUploader(List<MediaTask> photos, List<UploadCredentialInfo> uploadInfos, List<String> md5s, Thread thread) {
            this.photos = photos;
            this.uploadInfos = uploadInfos;
            this.md5s = md5s;
            this.thread = thread;
            results = new boolean[photos.size()];
        }

        /**
         * Must be called with index below photos.size(); the callbacks check that before calling
         * it again.
         */
        public void uploadNext() {
            Log.d(TAG, String.format("uploadFile uploadFileIndex = %d, index = %d, path = %s, Uri = %s", fileCount, index, photos.get(index).zipPath, photos.get(index).uri));
            // The compressed file is the one sent, matching the size and digest given to the
            // credentials request.
            File file = new File(photos.get(index).zipPath);
            MediaTask photo = photos.get(index);

            String mediaType = photos.get(index).hasVideo ? "video/mp4" : "image/jpeg";
            RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);

            // The Content-MD5 value is the Base64 digest computed for the credentials request; a
            // mismatch with the bytes sent would make the storage side reject the PUT.
            Request request = new Request.Builder()
                    .url(uploadInfos.get(index).url)
                    .method("PUT", body)
                    .addHeader("Content-Type", mediaType)
                    .addHeader("Content-MD5", md5s.get(index))
                    .addHeader("x-oss-meta-recall-user", Long.toString(ComponentManager.getInstance().getUserComponent().getUserUuid()))
                    .addHeader("x-oss-meta-recall-client", "110100")
                    .build();
            // enqueue returns immediately and the callback runs on an OkHttp thread, so the
            // counters and shared lists are also updated from there.
            Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                // A network error splits the batch: files already tried are queued as a completion
                // report, and the rest, including the current one, go back to the loop for new
                // credentials. Any other failure marks just this file failed and moves on.
                @Override
                public void onFailure(Call call, IOException e) {
                    // error
                    if (isNetworkError(e)) {
                        // network error, wait for network connection
                        if (index > 0) {
                            // photos handled before the network error
                            List<MediaTask> networkErrorPhotos = new ArrayList<>();
                            // The list declared just above shadows the field only inside this if
                            // block; the loop after it adds to the field.
                            List<UploadCredentialInfo> networkErrorUploadInfos = new ArrayList<>();
                            // Example: failing at index 2 of 4 queues a report for files 0 and 1
                            // with their results, and hands files 2 and 3 back to the loop.
                            boolean[] networkErrorResults = new boolean[index];
                            for (int i = 0; i < index; i++) {
                                networkErrorPhotos.add(photos.get(i));
                                networkErrorUploadInfos.add(uploadInfos.get(i));
                                networkErrorResults[i] = results[i];
                            }
                            networkErrorCompleteRequests.add(new UploadCompleteRequest(networkErrorPhotos, networkErrorUploadInfos, networkErrorResults));
                            Log.e(TAG, "uploadFile(), network error: " + e.getClass() + " : " + e.getMessage() + ", networkErrorUploadCompleteRequestList.size() = " + networkErrorCompleteRequests.size());
                        }

                        // These files need new credentials, so they go through the loop's
                        // network-wait path.
                        for (int i = index; i < photos.size(); i++) {
                            networkErrorPhotos.add(photos.get(i));
                        }
                        Log.e(TAG, "4.2 unpark before, network error: " + e.getClass() + " : " + e.getMessage() + ", networkErrorPhotoBeanList.size() = " + networkErrorPhotos.size());
                        // notify thread to wait for network connection
                        LockSupport.unpark(thread);
                        // Returning here skips the local delete below, so the remaining files stay
                        // on disk for the retry.
                        return;
                    } else {
                        // A failed file counts toward completed progress at once, since it will
                        // never be polled.
                        taskHost.setCompletedCount(taskHost.getCompletedCount() + 1);
                        EventBus.getDefault().post(new PublishItem(photo, taskHost.getCompletedCount(), taskHost.getTotalCount(), false));
                        fileCount++;
                        Log.w(TAG, "upload failed: uploadFileIndex = " + fileCount + ", successfulCount = " + successfulCount + ", path = " + photos.get(index).zipPath + ", error: " + e.getMessage());
                        results[index] = false;
                        index++;
                        // The next file is started from this callback, so the uploads run strictly
                        // one at a time.
                        if (index < photos.size()) {
                            uploadNext();
                        } else {
                            // Set for the last file, just before the completion report is sent and
                            // the loop thread woken.
                            finished = true;
                            try {
                                requestUploadComplete(photos, uploadInfos, results);
                            } catch (JSONException e1) {
                                throw new RuntimeException(e1);
                            }
                            LockSupport.unpark(thread);
                        }
                    }
                    // Only the failed file's local copies are removed here; the other files are
                    // deleted when the completion report finishes.
                    deleteSingleFileAsync(photo);
                }

                // Only status 200 counts as success, so e.g. a 204 or 403 reply marks the file
                // failed; successfulSize grows by the compressed file's length.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    fileCount++;
                    boolean result = response.code() == 200;
                    if (result) {
                        successfulCount++;
                        successfulSize += new File(photo.zipPath).length();
                    }
                    Log.v(TAG, "code = " + response.code() + ", uploadFileIndex = " + fileCount + ", successfulCount = " + successfulCount + ", upload succeed: " + photos.get(index).zipPath);
                    // The result is stored before index moves on, since index also picks the slot.
                    results[index] = result;
                    index++;
                    if (index < photos.size()) {
                        uploadNext();
                    } else {
                        finished = true;
                        try {
                            requestUploadComplete(photos, uploadInfos, results);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        LockSupport.unpark(thread);
                    }

                    // Failed files report progress here; successful ones report it only when
                    // polling returns processing status 2 or 3.
                    if (!result)  {
                        taskHost.setCompletedCount(taskHost.getCompletedCount() + 1);
                        EventBus.getDefault().post(new PublishItem(photo, taskHost.getCompletedCount(), taskHost.getTotalCount(), false));
                        Log.w(TAG, "upload failed: uploadFileIndex = " + fileCount + ", path = " + photo.zipPath + ", error: " + HttpErrors.getMessage(response));
                    }
                }
            });
        }
    }

    /**
     * Same deletion rule as deleteFilesAsync, applied to one file.
     */
    private void deleteSingleFileAsync(MediaTask file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(new File(file.originalPath));
                if (!file.originalPath.equals(file.zipPath)) {
                    FileUtils.deleteRecursively(new File(file.zipPath));
                }
            }
        });
    }

    /**
     * Reports one status per file: 2 for success and 3 for failure, sent with the server's
     * mediaUuid. It may run on an OkHttp thread or on the main thread, and its callbacks run on
     * the main thread.
     */
    private void requestUploadComplete(final List<MediaTask> photos, final List<UploadCredentialInfo> uploadInfos, boolean[] results) throws JSONException {
        UploadChildService uploadChildService = TaskFactory.getUploadChildService();

        final List<String> md5List = new ArrayList<>();
        JSONObject request = new JSONObject();
        request.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        JSONArray jsonPhotos = new JSONArray();
        for (int i = 0; i < photos.size(); i++) {
            // The cast requires every element to be a ChildPhotoBean, as in
            // requestUploadCredentials.
            ChildPhotoBean photo = (ChildPhotoBean) photos.get(i);
            UploadCredentialInfo info = uploadInfos.get(i);
            JSONObject json = new JSONObject();
            json.put("media_type", photo.hasVideo ? 2 : 1);
            json.put("media_uuid", info.mediaUuid);
            // The file name sent here is the real file's full name with extension.
            json.put("file_name", new File(photo.realPath).getName());
            json.put("upload_status", results[i] ? 2 : 3); // 2: success, 3 failed
            jsonPhotos.put(i, json);
        }
        request.put("media", jsonPhotos);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());
        Logger.d("uploadComplete() request = %s", request.toString());
        Log.d(TAG, "uploadComplete() request = " + request.toString());
        uploadChildService.uploadComplete(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> onUploadCompleteResponse(photos, results, uploadInfos, rsp),
                        rsp -> onUploadCompleteError(photos, uploadInfos, results, rsp));
    }

    /**
     * Puts each successful uuid on the pending list and resets the poll budget, and maps every
     * uuid of the batch to its task. Polling starts now only if no poll is already scheduled;
     * otherwise the scheduled poll picks up the new uuids, since it reads the list when it runs.
     */
    public void recordPendingUploads(List<MediaTask> photos, List<UploadCredentialInfo> uploadInfos, boolean results[]) {
        for (int i = 0; i < photos.size(); i++) {
            if (results[i]) {
                pendingMediaUuids.add(uploadInfos.get(i).mediaUuid);
                queryCount = 0;
            }
            // Failed uuids are mapped too, even though they are never added to the pending list.
            pendingBeans.put(uploadInfos.get(i).mediaUuid, photos.get(i));
        }
        // The Timer is created on first use and reused for every later poll.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // A batch with no successful upload starts no polling.
            if (pendingMediaUuids.size() == 0) {
                return;
            } else {
                timerTask = createQueryTimerTask();
                // A delay of 0 runs the first query as soon as the Timer thread is free.
                timer.schedule(timerTask, 0);
            }
        }
    }

    /**
     * Each run sends one query if the budget allows. When the 120th run since the last reset has
     * passed, the task returns without querying, and nothing reschedules it.
     */
    @NonNull
    private TimerTask createQueryTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    // queryCount is increased even when the limit is reached, so it keeps growing
                    // until recordPendingUploads resets it.
                    if (queryCount++ < 120) {
                        queryUploadStatus2();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * The receiver captures the calling thread, which must be the loop thread so that its unpark
     * wakes the right park.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver(Thread.currentThread());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ApplicationHolder.application.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * The listener is bound to the loop thread, and uploadLoop removes it when the loop ends.
     */
    private void registerAppStatusListener() {
        appStatusListener = new AppForegroundListener(Thread.currentThread());
        AppStatusMonitor.getInstance().addOnAppStatusListener(appStatusListener);
    }

    /**
     * Sends only the oldest queued report; the rest wait for a later trigger or for that report to
     * succeed.
     */
    private void retryPendingUploadComplete() {
        if (networkErrorCompleteRequests.size() > 0) {
            try {
                // The request is removed before it is sent, so a JSONException while building it
                // drops it for good.
                UploadCompleteRequest request = networkErrorCompleteRequests.remove(0);
                requestUploadComplete(request.photos, request.uploadInfos, request.uploaded);
            } catch (JSONException e) {
                // the request is dropped
            }
        }
    }

    /**
     * Coming to the foreground with a network available wakes the loop thread if files are
     * waiting, and retries one queued report.
     */
    public class AppForegroundListener implements AppStatusMonitor.AppStatusListener {
        private Thread thread;

        public AppForegroundListener(Thread thread) {
            this.thread = thread;
        }

        @Override
        public void onForeground() {
            // Without a network nothing is done, so a parked loop stays parked until connectivity
            // returns.
            if (!NetworkUtils.isNetworkAvailable(ApplicationHolder.application)) {
                return;
            }

            if (networkErrorPhotos.size() > 0) {
                LockSupport.unpark(thread);
            }

            retryPendingUploadComplete();
        }

        /**
         * Going to the background does nothing.
         */
        @Override
        public void onBackground() {

        }
    }

    /**
     * Wakes the loop thread and retries one queued report whenever the connection becomes Wi-Fi or
     * mobile.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Values returned by getNetworkType.
         */
        private static final int NETWORK_WIFI = 0;
        private static final int NETWORK_MOBILE = 1;
        private static final int NETWORK_NONE = -1;

        private Thread thread;

        public ConnectivityReceiver(Thread thread) {
            this.thread = thread;
        }

        /**
         * Returns NETWORK_NONE when there is no active network, when it is not connected, or when
         * its type is neither Wi-Fi nor mobile.
         */
        public int getNetworkType(Context context) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connMgr.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_WIFI;
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return NETWORK_MOBILE;
                }
            }
            return NETWORK_NONE;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Wi-Fi and mobile are handled the same way; NETWORK_NONE takes no action, so waiting
            // files stay parked.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int networkState = getNetworkType(context);
                if (networkState == NETWORK_WIFI) {
                    // wifi
                    if (networkErrorPhotos.size() > 0) {
                        LockSupport.unpark(thread);
                    }

                    retryPendingUploadComplete();
                } else if (networkState == NETWORK_MOBILE) {
                    // mobile data
                    if (networkErrorPhotos.size() > 0) {
                        LockSupport.unpark(thread);
                    }

                    retryPendingUploadComplete();
                }
            }
        }
    }

    /**
     * Runs on the calling thread, and uploadLoop blocks that thread until a marker ends the loop.
     */
    @Override
    public void run() {
        // getIndexTimestamp's value is used as the family uuid; when it is not positive, no
        // executor, receiver or listener is set up and nothing is uploaded.
        familyUuid = FacePreferences.getInstance().getIndexTimestamp();
        Log.i(TAG, "familyUuid = " + familyUuid);
        if (familyUuid > 0) {
            uploadLoop();
        }
    }
}
