/*
 * Retrofit interface with one GET that fetches ActivityInfoResponse inside a BaseResponse.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ActivityInfoResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

public interface ActivityApi {

    @GET("/welvetra/cloud/recall/user/api/v1/op-activities/sf/info")
    Observable<BaseResponse<ActivityInfoResponse>> getActivityInfo();
}
