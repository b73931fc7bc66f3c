/*
 * Uploads a batch of media files to a target and then waits for the server to finish adding them,
 * as one chain of asynchronous steps started by run(). The chain resolves item locations to
 * addresses (skipped when no item has one), requests upload credentials, sends a try request and
 * uploads the files one after another. It commits once both the try token and the last upload are
 * in hand. After a successful commit a Timer polls asset status until the assets are finished or
 * failed or the poll limit is reached, and EventBus events report progress and the outcome.
 * Network calls run on the io scheduler and deliver results on the Android main thread, and the
 * fields carry state between steps.
 */
package com.welvetra.recall.android.publish.task.assembly;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.e_2;
import com.alibaba.sdk.android.vod.upload.f_2;
import com.alibaba.sdk.android.vod.upload.g_2;
import com.alibaba.sdk.android.vod.upload.model.h_2;
import com.google.gson.Gson;
import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.net.AddAssetService;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.bean.RegeoResponse;
import com.welvetra.recall.android.publish.net.bean.TryCommitResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import app.util.MediaLocations;

import bean.AssemblyAsset;
import bean.AssetStatus;
import bean.CommitAssetsRequest;
import bean.TryAssetsRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import event.AddAssetFinishedEvent;
import event.AddAssetProgressEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssemblyUploadRunnable implements Runnable {

    /**
     * Task that receives total work, progress and release; its target uuid is passed to the
     * add-asset service calls.
     */
    private PublishTaskBase task;
    /**
     * Media to upload, in upload order; uploadIndex indexes this list and the assets list in
     * parallel.
     */
    private List<MediaTask> items;
    /**
     * Credentials returned for getUploadCredentials2, matched to items by position; null until
     * that response arrives.
     */
    private ArrayList<AssemblyAsset> assets;
    /**
     * Position of the file currently uploading; advanced only on upload success, so a failed file
     * leaves it in place.
     */
    private int uploadIndex = 0;
    /**
     * Number of poll runs started; createPollTask stops querying once it reaches 120.
     */
    private int pollCount = 0;
    /**
     * Delay before the first status query and before each rescheduled one.
     */
    private long pollIntervalMs = 3000L;
    /**
     * Created by startPolling and null until then, which the reschedule paths check before
     * scheduling.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Commit token from the try response; commitAssets2 waits until it is non-empty.
     */
    private String assemblyToken;
    private boolean canCommit;
    /**
     * Set after the last file uploads; with assemblyToken it gates commitAssets2, so whichever of
     * the try response and the final upload arrives second triggers the commit.
     */
    private boolean uploadReady = false;

    public AssemblyUploadRunnable(PublishTaskBase task, List<MediaTask> items) {
        this.task = task;
        this.items = items;
    }

    /**
     * Handles one status poll: classifies the returned statuses and either posts the final
     * AddAssetFinishedEvent and cancels the timer, or schedules the next poll. An empty data list
     * leaves all three flags true and so counts as finished. Example: statuses [8, 9] give
     * allFinished false, allFailed false, allDone true, so code 20 is posted; [8, 3] clears all
     * three and reschedules. A non-success or null response schedules nothing, which ends polling.
     */
    private void onQueryAddAssetStatus(BaseArrayResponse<AssetStatus> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                Logger.d("queryAddAssetStatus() response data = %s", JsonUtils.getGson().toJson(response.data));
                // Status 8 for every asset: added; 9 for every asset: failed; a mix of 8 and 9: partly failed
                boolean allFinished = true;
                boolean allFailed = true;
                boolean allDone = true;
                for (AssetStatus asset : response.data) {
                    if (asset.status != 8) {
                        allFinished = false;
                    }
                    if (asset.status != 9) {
                        allFailed = false;
                    }
                    if ((asset.status != 8) && (asset.status != 9)) {
                        allDone = false;
                    }
                }
                if (allFinished) {
                    EventBus.getDefault().post(new AddAssetFinishedEvent(task, 8));
                    pollTimer.cancel();

                    // Log upload statistics
                    IEventLogComponent eventLogComponent = ComponentManager.getInstance().getEventLogComponent();
                    Map<String, Object> props = new HashMap<>();

                    // The value is the task's target uuid, the same value passed as the first argument of
                    // every service call.
                    props.put("assembly_uuid", Long.toString(task.getTargetUuid()));
                    // Counts the task's photos, not the returned statuses.
                    props.put("asset_amount", Integer.toString(task.getPhotos().size()));
                    // Milliseconds from the task's start time until every asset was reported
                    // added.
                    props.put("duration", Long.toString(System.currentTimeMillis() - task.getStartTime()));

                    eventLogComponent.logEvent("upload_assembly_asset", props);
                } else if (allFailed) {
                    EventBus.getDefault().post(new AddAssetFinishedEvent(task, 9));
                    ToastUtils.showShortToast("\u6dfb\u52a0\u5931\u8d25");
                    pollTimer.cancel();
                } else if (allDone) {
                    EventBus.getDefault().post(new AddAssetFinishedEvent(task, 20));
                    ToastUtils.showShortToast("\u6dfb\u52a0\u5931\u8d25");
                    pollTimer.cancel();
                } else if (pollTimer != null) {
                    pollTask = createPollTask();
                    pollTimer.schedule(pollTask, pollIntervalMs);
                }
            }
        }
    }

    /**
     * Only logs; the error handler in pollAddAssetStatus does the rescheduling after a failed
     * query.
     */
    private static void onQueryAddAssetStatusError(Throwable error) throws Throwable {
        Logger.e(error, "queryAddAssetStatus() response");
    }

    /**
     * Maps each result's addressKey to its Address, stores the map on the given task, then
     * continues with the credentials request. On a non-success response or null data it only shows
     * a toast and logs, so the chain stops and no file is uploaded.
     */
    private void onRegeoResponse(PublishTaskBase task, BaseArrayResponse<RegeoResponse> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                Map<String, Address> addressMap = new HashMap<>();

                for (RegeoResponse regeo : response.data) {
                    addressMap.put(regeo.addressKey, regeo.address);
                }

                task.setAddressMap(addressMap);
                getUploadCredentials2();

                Logger.d("regeo() response data = %s", JsonUtils.getGson().toJson(response.data));
                return;
            }
        }
        ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.get_location_failed));
        Logger.e("regeo() response failed");
    }

    /**
     * Shows the failure with the error message and logs it; the chain does not continue after a
     * regeo error.
     */
    private static void onRegeoError(Throwable error) throws Throwable {
        ToastUtils.showShortToast( ApplicationHolder.context.getString(R.string.get_location_failed) + "：" +
                error.getMessage());
        Logger.e(error, "regeo() response");
    }

    /**
     * Stores the try result and commit token, then attempts the commit; if uploads are still
     * running commitAssets2 does nothing yet and the final upload triggers it instead.
     */
    private void onTryAssetsResponse(BaseResponse<TryCommitResponse> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                canCommit = response.data.tryResult;
                assemblyToken = response.data.commitToken;
                Logger.d("tryAssets() response data = %s", JsonUtils.getGson().toJson(response.data));
                try {
                    commitAssets2();
                } catch (JSONException e) {
                    ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + e.getMessage());
                    Logger.e(e, "");
                }
            }
        }
    }

    /**
     * Only reports the error; without a token commitAssets2 never proceeds, so nothing is
     * committed.
     */
    private static void onTryAssetsError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + error.getMessage());
        Logger.e(error, "tryAssets() response");
    }

    /**
     * Joins the asset ids with commas, so ids 11, 12 and 13 become "11,12,13", and queries their
     * status for the target and current user. It is called from the Timer thread, and the response
     * is handled on the main thread.
     */
    private void pollAddAssetStatus() throws JSONException {
        AddAssetService addAssetService = TaskFactory.getAddAssetService();
        StringBuffer sb = new StringBuffer();

        for (AssemblyAsset asset : assets) {
            if (sb.length() > 0) {
                sb.append(',');
            }

            sb.append(asset.assetId);
        }

        addAssetService.queryAddAssetStatus(task.getTargetUuid(), sb.toString(),
                ComponentManager.getInstance().getUserComponent().getUserId()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(response -> onQueryAddAssetStatus(response),
                        error -> {
                            onQueryAddAssetStatusError(error);
                            // A failed query is retried after the same interval, still subject to
                            // the 120-run limit in createPollTask.
                            if (pollTimer != null) {
                                pollTask = createPollTask();
                                pollTimer.schedule(pollTask, pollIntervalMs);
                            }
                        });
    }

    /**
     * Collects coordinates for every item that has them and asks the server to resolve them into
     * addresses. Locations come from the task returned by TaskFactory.getCurrentTask: an item with
     * a stored entry is sent only if its located flag is true, and an item without one is read
     * from the media itself and skipped if that read fails. Each location array holds latitude at
     * index 0 and longitude at index 1.
     */
    private void requestRegeo() throws JSONException, IOException {
        PublishService publishService = TaskFactory.getPublishService();
        PublishTaskBase task = TaskFactory.getCurrentTask();

        DecimalFormat df = new DecimalFormat("0.000000");
        JSONArray array = new JSONArray();
        // Counts the objects added, so the JSON array stays dense when items are skipped and an
        // all-skipped batch can go straight to credentials.
        int index = 0;

        for (MediaTask item : items) {
            if (task.getLocations().containsKey(item.uri)) {
                if (task.getLocated().get(item.uri)) {
                    float[] location = task.getLocations().get(item.uri);
                    JSONObject obj = new JSONObject();

                    obj.put("longitude", location[1]);
                    obj.put("latitude", location[0]);
                    obj.put("file_oti", item.uri.toString());

                    array.put(index, obj);
                    index++;
                } else {
                    continue;
                }
            } else {
                float[] location = new float[2];

                if (!MediaLocations.readLatLong(item, location)) {
                    continue;
                }

                JSONObject obj = new JSONObject();

                obj.put("longitude", location[1]);
                obj.put("latitude", location[0]);
                obj.put("file_oti", item.uri.toString());

                array.put(index, obj);
                index++;
            }
        }

        // No coordinates at all: the regeo call and its address map are skipped.
        if (index == 0) {
            getUploadCredentials2();
        } else {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    array.toString());

            Logger.d("regeo() request = %s", array.toString());

            publishService.regeo(body).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(response -> onRegeoResponse(task, response),
                            error -> onRegeoError(error));
        }
    }

    /**
     * Builds one TryAssetsRequest per credential, each wrapping a single item with the asset id,
     * media type, current time, and a location when the task finds an address for the asset's
     * addressKey. The response goes to onTryAssetsResponse, which may perform the commit.
     */
    private void tryAssets2() throws JSONException {
        AddAssetService addAssetService = TaskFactory.getAddAssetService();
        List<TryAssetsRequest> items = new ArrayList<>();

        for (AssemblyAsset asset : assets) {
            TryAssetsRequest request = new TryAssetsRequest();

            request.userId = ComponentManager.getInstance().getUserComponent().getUserId();
            request.fileOti = asset.fileOti;

            ArrayList<TryAssetsRequest.TryAssetItem> items1 = new ArrayList<>();
            TryAssetsRequest.TryAssetItem assetItem = new TryAssetsRequest.TryAssetItem();

            assetItem.assetId = asset.assetId;
            assetItem.mediaType = asset.detail.mediaType;

            TryAssetsRequest.TryAssetDetail detail = new TryAssetsRequest.TryAssetDetail();
            AssemblyAsset.AssetDetail assetDetail = asset.detail;

            detail.mediaType = assetDetail.mediaType;

            Address address = task.findAddress(assetDetail.addressKey);

            // Assets whose key has no stored address are sent without a location.
            if (address != null) {
                TryAssetsRequest.TryAssetLocation location = new TryAssetsRequest.TryAssetLocation(
                        address.country_code, address.province_code, address.city_code,
                        address.district_code, address.township, new TryAssetsRequest.AoiInfo(
                                address.aoi.name, address.aoi.address));

                detail.location = location;
            }

            // Stamped at request time, not taken from the media.
            detail.time = System.currentTimeMillis();
            assetItem.detail = detail;
            items1.add(assetItem);
            request.items = items1;
            items.add(request);
        }

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(items));

        Logger.d("tryAssets() request = %s", gson.toJson(items));
        addAssetService.tryAssets(task.getTargetUuid(), body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onTryAssetsResponse,
                        AssemblyUploadRunnable::onTryAssetsError);
    }

    /**
     * Runs only once both the commit token and uploadReady are set; an earlier call returns
     * without effect. It sends all asset ids with the token and user id, and both success and
     * failure end by releasing the task.
     */
    private void commitAssets2() throws JSONException {
        if (!TextUtils.isEmpty(assemblyToken) && uploadReady) {
            AddAssetService addAssetService = TaskFactory.getAddAssetService();
            CommitAssetsRequest request = new CommitAssetsRequest();

            request.userId = ComponentManager.getInstance().getUserComponent().getUserId();
            request.commitToken = assemblyToken;

            ArrayList<Long> assetIds = new ArrayList<>();

            for (AssemblyAsset asset : assets) {
                assetIds.add(asset.assetId);
            }

            request.assetIds = assetIds;

            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    JsonUtils.getGson().toJson(request));

            Logger.d("commitAssets() request = " + request.toString());

            addAssetService.commitAssets(task.getTargetUuid(), body).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(this::onCommitAssetsResponse,
                            AssemblyUploadRunnable.this::onCommitAssetsError);
        }
    }

    /**
     * Each run increments pollCount and queries only while the value before the increment is below
     * 120, so at most 120 queries are sent. After that nothing reschedules and polling stops,
     * which with the 3000 ms interval is at least six minutes in.
     */
    @NonNull
    private TimerTask createPollTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    if (pollCount++ < 120) {
                        pollAddAssetStatus();
                    }
                } catch (JSONException e) {
                    // run() cannot throw a checked exception, so the JSON error is rethrown
                    // unchecked on the Timer thread.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Asks for one upload credential per item, sending media_type 2 for items with video and 1
     * otherwise, the uri string as file_oti and the file name of realPath. uploadNextFile later
     * pairs items with the returned assets by position in this order.
     */
    private void getUploadCredentials2() throws JSONException {
        AddAssetService addAssetService = TaskFactory.getAddAssetService();
        JSONArray array = new JSONArray();

        for (int i = 0; i < items.size(); i++) {
            MediaTask item = items.get(i);
            JSONObject obj = new JSONObject();

            obj.put("media_type", item.hasVideo ? 2 : 1);
            obj.put("file_oti", item.uri.toString());
            obj.put("file_name", new File(item.realPath).getName());
            array.put(i, obj);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                array.toString());
        Logger.d("getUploadCredentials() request = %s", array.toString());
        addAssetService.getUploadCredentials(task.getTargetUuid(),
                        ComponentManager.getInstance().getUserComponent().getUserId(), body).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onUploadCredentialsResponse,
                        AssemblyUploadRunnable::onUploadCredentialsError);
    }

    /**
     * Starts status polling only on a success result, but releases the task in every case.
     */
    private void onCommitAssetsResponse(BaseResponseInfo info) throws Throwable {
        if (info != null && "success".equals(info.result_code)) {
            startPolling();
            Logger.d("commitAssets() success");
        }

        task.release();
    }

    private void onCommitAssetsError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + error.getMessage());
        Logger.e(error, "commitAssets() response");
        task.release();
    }

    /**
     * Stores the credentials, fires the try request without waiting for it, sets total work to the
     * summed byte length of all zip files and starts uploading. The try response and the uploads
     * then race, and the gate in commitAssets2 settles which one commits.
     */
    private void onUploadCredentialsResponse(BaseArrayResponse<AssemblyAsset> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                assets = response.data;
                // The response carries upload credentials, so only the count is logged
                Logger.d("getUploadCredentials() response count = %d", response.data.size());
                tryAssets2();
                long total = 0;

                for (MediaTask item : items) {
                    // Progress is counted in bytes of the zipped files, matching what each
                    // successful upload adds.
                    total += new File(item.zipPath).length();
                }

                task.setTotalWork(total);
                uploadNextFile();
            }
        }
    }

    /**
     * Only reports the error; no file upload starts.
     */
    private static void onUploadCredentialsError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + error.getMessage());
        Logger.e(error, "getUploadCredentials() response");
    }

    /**
     * Each call creates a new Timer; the first query runs after pollIntervalMs.
     */
    public void startPolling() {
        pollTimer = new Timer();
        pollTask = createPollTask();
        pollTimer.schedule(pollTask, pollIntervalMs);
    }

    /**
     * Uploads the file at uploadIndex with a new uploader and, from its success callback, moves on
     * to the next index until all items are done, then marks uploads ready and tries the commit.
     * The credential and upload address come from assets at the same index when the uploader
     * reports that the file started.
     */
    public void uploadNextFile() {
        Logger.d("uploadFile index = %d, path = %s, Uri = %s",
                uploadIndex, items.get(uploadIndex).zipPath, items.get(uploadIndex).uri);
        f_2 uploader = new g_2(ApplicationHolder.context);

        uploader.D(new e_2() {
            @Override
            public void a(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, String s, String s1) {
                OSSLog.logError("onfailed ------------------ " + fileInfo.d() + " " + s + " " + s1);
                ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + s1);
                Logger.e("onUploadFailed ------------------ " + fileInfo.d() + " " + s + " " + s1);
            }

            @Override
            public void b(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, long uploadedSize, long totalSize) {
                OSSLog.logDebug("onProgress ------------------ " + fileInfo.d() + " " + uploadedSize + " " + totalSize);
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
            public void e(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo) {
                OSSLog.logError("onUploadStarted ------------- ");
                uploader.C(fileInfo,
                        assets.get(uploadIndex).detail.uploadAuth,
                        assets.get(uploadIndex).detail.uploadAddress);
            }

            @Override
            public void g(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, h_2 result) {
                OSSLog.logDebug("onsucceed ------------------" + fileInfo.d());
                Logger.d("onUploadSucceed index = %d, path = %s, Uri = %s",
                        uploadIndex, items.get(uploadIndex).zipPath, items.get(uploadIndex).uri);
                // Adds the uploaded file's zip length, so progress reaches total work after the
                // last file.
                task.addProgress(new File(items.get(uploadIndex).zipPath).length());
                EventBus.getDefault().post(new AddAssetProgressEvent(task, task.getProgress()));
                uploadIndex += 1;

                if (uploadIndex < items.size()) {
                    uploadNextFile();
                } else {
                    try {
                        // Set before the commit attempt so commitAssets2 proceeds if the token has
                        // already arrived.
                        uploadReady = true;
                        commitAssets2();
                    } catch (JSONException e) {
                        ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + e.getMessage());
                        Logger.e(e, "");
                    }
                }
            }

            @Override
            public void h() {
                OSSLog.logError("onExpired ------------- ");
                ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + "token expired");
                Logger.e("onUploadTokenExpired");
            }
        });

        MediaTask item = items.get(uploadIndex);

        // zipPath is the file handed to the uploader, while the name of the realPath file is set
        // on the request.
        String filePath = item.zipPath;
        com.alibaba.sdk.android.vod.upload.model.g_2 request = new com.alibaba.sdk.android.vod.upload.model.g_2();

        request.u(new File(item.realPath).getName());
        request.n(new File(item.realPath).getName());
        request.l(19);

        uploader.q(filePath, request);

        uploader.start();
    }

    @Override
    public void run() {
        try {
            requestRegeo();
        } catch (Exception e) {
            ToastUtils.showShortToast(ApplicationHolder.context.getString(R.string.add_asset_fail) + e.getMessage());
            Logger.e(e, "");
        }
    }
}
