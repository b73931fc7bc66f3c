/*
 * Declares one Retrofit call that POSTs to a user's im-token path, with the user id in the URL and
 * no body, and returns the IM token as the String data of a BaseResponse.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IMService {

    /**
     * 获取IM token
     *
     * @param user_uuid 用户 ID
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/im-token")
    Observable<BaseResponse<String>> getToken(@Path("user_uuid") long user_uuid);

}
