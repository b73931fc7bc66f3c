/*
 * Retrofit interface for child media: a paged media list, the groups that media falls into, and
 * play credentials for chosen media ids.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ChildPhoto;
import com.welvetra.recall.android.net.bean.ChildPhotosGroup;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChildPhotosNetApi {

    /**
     * A null family_uuid, previous_media_uuid or month leaves that parameter out of the query,
     * while year and pageSize are always sent. The size key here is pageSize, not page_size as in
     * the other interfaces.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/medias")
    Observable<BaseResponse<ArrayList<ChildPhoto>>> getChildPhotosList(@Query("user_uuid") long user_uuid,
                                                                 @Query("family_uuid") Long family_uuid,
                                                                 @Query("previous_media_uuid") Long previous_media_uuid,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("year") int year,
                                                                 @Query("month") Integer month);

    /**
     * Both ids are primitives here, so family_uuid is always sent.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/media-groups")
    Observable<BaseResponse<ArrayList<ChildPhotosGroup>>> getChildPhotosGroupsList(@Query("user_uuid") long user_uuid,
                                                                             @Query("family_uuid") long family_uuid);

    /**
     * Uses the same single media_uuids string as the download-info request and returns a
     * BaseArrayResponse.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/media-play-info")
    Observable<BaseArrayResponse<ChildPlayCredentialResponse>> getPlayCredential(@Query("user_uuid") long userUuid, @Query("media_uuids") String mediaUuid);
}
