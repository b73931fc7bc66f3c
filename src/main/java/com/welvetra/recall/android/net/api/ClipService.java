/*
 * Retrofit interface for clip models and search. It lists models for a user, app version and
 * model, gets a download URL, fetches recommended keywords and posts search history.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ClipModelResponse;
import com.welvetra.recall.android.net.bean.RecommendKeywordResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ClipService {

    /**
     * Null String arguments are left out of the query.
     */
    @GET("/welvetra/cloud/recall/model/mesh/v1/clip-models")
    Observable<BaseArrayResponse<ClipModelResponse>> getClipModels(@Query("user_uuid") long userId,
                                                            @Query("app_version") String appVersion,
                                                            @Query("model") String model,
                                                            @Query("model_version") String modelVersion);

    /**
     * download_url is sent as a query value, which Retrofit URL-encodes, and a String comes back.
     */
    @GET("/welvetra/cloud/recall/model/mesh/v1/clip-models/download-url")
    Observable<BaseResponse<String>> getDownloadUrl(@Query("user_uuid") long userId,
                                                   @Query("download_url") String downloadUrl);

    @GET("/welvetra/cloud/recall/model/mesh/v1/recommendations/keywords")
    Observable<BaseResponse<RecommendKeywordResponse>> getRecommendKeywords(@Query("user_uuid") long userId);

    /**
     * Posts to the user service's search-history path, not the model path, and returns an untyped
     * BaseResponse.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/user/api/v1/searches/histories")
    Observable<BaseResponse> reportClipKeyword(@Body RequestBody body);
}
