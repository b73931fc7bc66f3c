/*
 * Retrofit interface that fetches download info for child media.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.ChildPhotoDownloadResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChildPhotoService {
    /**
     * media_uuids is a single String, so joining several ids is the caller's job. The reply is a
     * BaseArrayResponse.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/media-download-info")
    Observable<BaseArrayResponse<ChildPhotoDownloadResponse>> getDownloadUrls(@Query("user_uuid") long userUuid, @Query("media_uuids") String mediaUuid);
}
