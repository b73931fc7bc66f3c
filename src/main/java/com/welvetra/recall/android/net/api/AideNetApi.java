/*
 * Retrofit interface that posts a caller-built JSON body to the chat endpoint and emits the
 * AideChatResult inside a BaseResponse.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AideChatResult;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 使用Retrofit + RxJava设计并封装网络请求
 */
public interface AideNetApi {

    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v2/chat")
    Observable<BaseResponse<AideChatResult>> chat(@Body RequestBody requestBody);
}
