/*
 * Declares a Retrofit POST of a JSON body to the event log path, returning an Observable that
 * emits the HTTP response without a body.
 */
package com.netease.cloudmusic.datareport.debug.report;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UploadLogService {
    @Headers({"Content-Type:application/json"})
    @POST("/welvetra/cloud/recall/pipeline/logs/event")
    Observable<Response<Void>> uploadLog(@Body RequestBody requestBody);
}
