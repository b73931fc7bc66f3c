package com.welvetra.recall.android.publish.net;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.publish.net.bean.TryCommitResponse;

import bean.AssemblyAsset;
import bean.AssetStatus;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Adding local photos and videos to an assembly: upload credentials, try, upload, commit, then
 * status polling; the same flow as publishing a moment.
 */
public interface AddAssetService {

    /**
     * Body: [{media_type, file_oti, file_name}]. Returns one asset per entry, in the same order.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/assets/upload-credentials")
    Observable<BaseArrayResponse<AssemblyAsset>> getUploadCredentials(@Path("assembly_uuid") long assemblyUuid,
            @Query("user_uuid") long userUuid, @Body RequestBody body);

    /**
     * Body: a list of TryAssetsRequest. Returns the commit token.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/assets/try")
    Observable<BaseResponse<TryCommitResponse>> tryAssets(@Path("assembly_uuid") long assemblyUuid, @Body RequestBody body);

    /**
     * Body: a CommitAssetsRequest.
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/assets/commit")
    Observable<BaseResponseInfo> commitAssets(@Path("assembly_uuid") long assemblyUuid, @Body RequestBody body);

    /**
     * assetIds is comma-separated; status 8 added, 9 failed.
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/assets/status")
    Observable<BaseArrayResponse<AssetStatus>> queryAddAssetStatus(@Path("assembly_uuid") long assemblyUuid,
            @Query("asset_ids") String assetIds, @Query("user_uuid") long userUuid);
}
