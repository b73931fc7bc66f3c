/*
 * Loads a family's baby photo album from ChildPhotosNetApi, either as the list of groups or as one
 * page of photos. Both public methods read the current user id from UserManager, run the request
 * on the AsyncExecutors executor and deliver on the Android main thread. Each routes the reply to
 * a paired handler that checks result_code and notifies the optional ResultCallback. Each also
 * returns a Disposable that the caller holds to cancel delivery.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ChildPhoto;
import com.welvetra.recall.android.net.bean.ChildPhotosGroup;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 宝宝相册拉取工具类
 */
public class ChildPhotosFetcher {

    /**
     * 拉取宝宝相册分组列表
     */
    public static Disposable fetchChildPhotosGroups(long family_uuid,
                                                    final ResultCallback<ArrayList<ChildPhotosGroup>> callBack) {
        long currentUserUuid = UserManager.getInstance().getUserUuid();
        ChildPhotosNetApi childPhotosNetApi = NetManager.getInstance().createService(ChildPhotosNetApi.class);
        // family_uuid is passed here unchanged, unlike fetchChildPhotos, which turns values of
        // zero or below into null.
        return childPhotosNetApi.getChildPhotosGroupsList(currentUserUuid, family_uuid)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> handleGroupsResponse(callBack, baseResponse),
                        throwable -> handleGroupsError(callBack, throwable));
    }

    /**
     * 拉取宝宝相册列表
     */
    public static Disposable fetchChildPhotos(long family_uuid, long previous_media_uuid, int pageSize, int year, int month,
                                              final ResultCallback<ArrayList<ChildPhoto>> callBack) {
        long currentUserUuid = UserManager.getInstance().getUserUuid();
        ChildPhotosNetApi childPhotosNetApi = NetManager.getInstance().createService(ChildPhotosNetApi.class);
        // family_uuid, previous_media_uuid and month are sent as null when they are zero or below,
        // while pageSize and year always pass through. For example, a first page for a year with
        // no month, called as (0, 0, 20, year, 0), becomes (user id, null, null, 20, year, null).
        return childPhotosNetApi.getChildPhotosList(currentUserUuid, family_uuid > 0 ? family_uuid : null,
                        previous_media_uuid > 0 ? previous_media_uuid : null, pageSize, year, month > 0 ? month : null)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> handlePhotosResponse(callBack, baseResponse),
                        throwable -> handlePhotosError(callBack, throwable));
    }

    private static void handleGroupsResponse(ResultCallback<ArrayList<ChildPhotosGroup>> callBack,
                                             BaseResponse<ArrayList<ChildPhotosGroup>> response) throws Throwable {
        // Only the response and its result_code are checked. A success carrying null data reaches
        // onSuccess as null, so callers must accept a null list.
        if (response == null || !"success".equals(response.result_code)) {
            if (null != callBack) {
                callBack.onError(new Throwable("null"));
            }
            return;
        }
        if (null != callBack) {
            callBack.onSuccess(response.data);
        }
    }

    /**
     * The callback receives a new Throwable that holds the original as its cause, not the original
     * itself, and it is notified before the error is logged.
     */
    private static void handleGroupsError(ResultCallback<ArrayList<ChildPhotosGroup>> callBack, Throwable error) throws Throwable {
        if (null != callBack) {
            callBack.onError(new Throwable(error));
        }
        LogUtils.logError(error);
    }

    /**
     * Applies the same rules as handleGroupsResponse to a photo page: only result_code is checked,
     * and null data is passed on as null.
     */
    private static void handlePhotosResponse(ResultCallback<ArrayList<ChildPhoto>> callBack, BaseResponse<ArrayList<ChildPhoto>> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code)) {
            if (null != callBack) {
                callBack.onError(new Throwable("null"));
            }
            return;
        }
        if (null != callBack) {
            callBack.onSuccess(response.data);
        }
    }

    /**
     * Mirrors handleGroupsError: the callback gets the cause-wrapped error first, and then the
     * original is logged.
     */
    private static void handlePhotosError(ResultCallback<ArrayList<ChildPhoto>> callBack, Throwable error) throws Throwable {
        if (null != callBack) {
            callBack.onError(new Throwable(error));
        }
        LogUtils.logError(error);
    }

}
