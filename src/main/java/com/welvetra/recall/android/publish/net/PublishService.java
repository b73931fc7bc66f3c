package com.welvetra.recall.android.publish.net;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.net.bean.AddressPage;
import com.welvetra.recall.android.publish.net.bean.CoverInfo;
import com.welvetra.recall.android.publish.net.bean.MediaUploadResponse;
import com.welvetra.recall.android.publish.net.bean.MomentDetail;
import com.welvetra.recall.android.publish.net.bean.RegeoResponse;
import com.welvetra.recall.android.publish.net.bean.TryCommitResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Publishing a moment: upload credentials (which also reserve the moment uuid), then a try and a
 * commit of the moment, then status polling; plus reverse geocoding of photo coordinates.
 */
public interface PublishService {

    /**
     * Body: user_uuid and media [{media_type, file_oti, file_name}]. Returns the moment uuid and
     * one upload item per media entry, in the same order.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/upload-credentials")
    Observable<BaseResponse<MediaUploadResponse>> getUploadCredentials(@Body RequestBody body);

    /**
     * Body: a PublishMomentForm. Returns the commit token.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/try")
    Observable<BaseResponse<TryCommitResponse>> tryMoment(@Path("moment_uuid") long momentUuid, @Body RequestBody body);

    /**
     * Body: user_uuid and commit_token; sent once every file is uploaded.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/commit")
    Observable<BaseResponseInfo> commitMoment(@Path("moment_uuid") long momentUuid, @Body RequestBody body);

    /**
     * One entry per uuid of the comma-separated list; status 8 published, 9 failed.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/status")
    Observable<BaseArrayResponse<MomentDetail>> queryMomentStatus(@Query("user_uuid") long userUuid, @Query("moment_uuids") String momentUuids);

    /**
     * Body: a PublishMomentRequest with the uuids of child-album media already on the server.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/children")
    Observable<BaseResponse<CoverInfo>> publishChildPhotoMoment(@Query("user_uuid") long userUuid, @Body RequestBody body);

    /**
     * Body: [{longitude, latitude, file_oti}]. Returns one address per entry, keyed by file_oti.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/regeo")
    Observable<BaseArrayResponse<RegeoResponse>> regeo(@Body RequestBody body);

    /**
     * Pages through the user's families, with pageNumber and pageSize passed to the server
     * unchanged. Retrofit appends the three as query parameters in this order, e.g.
     * /families?page_number=1&page_size=20&user_uuid=42. No Content-Type header is set because a
     * GET sends no body.
     */
    @GET("/welvetra/cloud/recall/family/api/v1/families")
    Observable<BaseResponse<FamilyListInfo>> getFamilyList(@Query("page_number") int pageNumber, @Query("page_size") int pageSize,
            @Query("user_uuid") long userUuid);

    /**
     * Body: family_uuid, user_uuid, as_default.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/families/set-default")
    Observable<BaseResponse<Boolean>> setDefaultFamily(@Body RequestBody body);

    /**
     * Points of interest around a position, filtered by keyword when it is not null.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/poi")
    Observable<BaseResponse<AddressPage>> poi(@Query("keyword") String keyword, @Query("longitude") double longitude,
            @Query("latitude") double latitude, @Query("page_size") int pageSize, @Query("page_number") int pageNumber);

    /**
     * Play info of child-album media; media_uuids is a comma-separated list.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/media-play-info")
    Observable<BaseArrayResponse<ChildPlayCredentialResponse>> getPlayCredential(@Query("user_uuid") long userUuid, @Query("media_uuids") String mediaUuids);
}
