package com.welvetra.recall.android.publish.net;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import model.UploadCredentialInfo;
import model.UploadStatusInfo;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Uploading child-album photos: credentials (a PUT URL per file), the upload report, then
 * polling of the server's processing.
 */
public interface UploadChildService {

    /**
     * Body: user_uuid, family_uuid and media [{media_type, file_oti, file_name, shoot_time, size,
     * width, height, duration, base64_md5, original_file_md5, location, media_uuid}].
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/media/children/upload-credentials")
    Observable<BaseArrayResponse<UploadCredentialInfo>> getUploadCredentials(@Body RequestBody body);

    /**
     * Body: user_uuid and media [{media_type, media_uuid, file_name, upload_status (2 ok, 3
     * failed)}].
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/media/children/upload-complete")
    Observable<BaseResponse<Boolean>> uploadComplete(@Body RequestBody body);

    /**
     * mediaUuids is comma-separated.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/media/children/upload-status")
    Observable<BaseArrayResponse<UploadStatusInfo>> queryUploadStatus(@Query("user_uuid") long userUuid, @Query("media_uuids") String mediaUuids);
}
