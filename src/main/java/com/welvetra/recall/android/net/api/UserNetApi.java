/*
 * Declares the Retrofit endpoints for the user service under the user api prefix. They cover login
 * and logout, verification codes, profile reads and edits, avatar upload, account cancellation,
 * push alias removal, app version checks and downloads, the notification lists with their read,
 * hide and unread-count calls, and feedback with image attachments. Each call returns an RxJava
 * Observable that does nothing until subscribed. JSON bodies are prebuilt RequestBody objects, and
 * the multipart calls take ready-made parts.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.GetAppNewestVersionResult;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.net.bean.MessageAggregationInfo;
import com.welvetra.recall.android.net.bean.MessageNotificationItem;
import com.welvetra.recall.android.net.bean.UserInfo;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserNetApi {

    /**
     * 登录
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/login")
    Observable<BaseResponse<LoginResult>> login(@Body RequestBody requestBody);

    /**
     * 登出
     */
    @POST("/welvetra/cloud/recall/user/api/v1/logout")
    Observable<BaseResponse<Boolean>> logout();

    /**
     * The phone number travels as the mobile query parameter of a GET, and the reply is a
     * BaseResponseInfo rather than a typed BaseResponse.
     */
    @GET("/welvetra/cloud/recall/user/api/v1/validation-codes")
    Observable<BaseResponseInfo> getVerifyCode(@Query("mobile") String phoneNum);

    /**
     * 获取用户信息
     *
     * @param user_uuid 用户ID
     */
    @GET("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Path("user_uuid") long user_uuid);

    /**
     * 申请注销账号
     *
     * @param user_uuid 用户 ID
     */
    @DELETE("/welvetra/cloud/recall/user/api/v1//users/{user_uuid}/disable")
    Observable<BaseResponse<Boolean>> cancelAccount(@Path("user_uuid") long user_uuid);

    /**
     * 删除当前推送别名
     *
     * @param user_uuid 用户 ID
     */
    @DELETE("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/push-alias")
    Observable<BaseResponse<Boolean>> deleteAlias(@Path("user_uuid") long user_uuid);

    /**
     * 上传头像
     *
     * @param user_uuid 用户 ID
     * @param image     图片文件
     */
    @Multipart
    @POST("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/avatar")
    Observable<BaseResponse<String>> setAvatar(@Path("user_uuid") long user_uuid, @Part MultipartBody.Part image);

    /**
     * 修改昵称
     *
     * @param user_uuid 用户 ID
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}")
    Observable<BaseResponse<UserInfo>> setNickname(@Path("user_uuid") long user_uuid, @Body RequestBody requestBody);

    /**
     * All five parameters go in the query string, and verify_ignore is sent as true or false.
     * platform is an int here but a long in getDownloadUrl, and both serialize to the same digits.
     * getDownloadUrl also reuses a version string, this time as a path segment.
     */
    @GET("/welvetra/cloud/recall/user/api/v1/app-version")
    Observable<BaseResponse<GetAppNewestVersionResult>> getAppNewestVersion(
            @Query("verify_ignore") boolean verify_ignore,
            @Query("user_uuid") long user_uuid,
            @Query("platform") int platform,
            @Query("architecture") int architecture,
            @Query("version") String version);

    /**
     * 获取app下载链接
     */
    @GET("/welvetra/cloud/recall/user/api/v1/app-version/{version}/download-url")
    Observable<BaseResponse<String>> getDownloadUrl(
            @Path("version") String version,
            @Query("user_uuid") long user_uuid,
            @Query("platform") long platform,
            @Query("object_name") String objectName);

    /**
     * Pages with a two-part cursor, the previous_time and previous_moment_uuid of the last item
     * already loaded, plus page_size. getMessageNotificationList uses previous_time with
     * previous_id instead. Both cursor values are primitives and always sent, so a first page must
     * still pass explicit values.
     */
    @GET("/welvetra/cloud/recall/user/api/v2/users/{user_uuid}/notifications")
    Observable<BaseResponse<List<MessageAggregationInfo>>> getMessageAggregationList(@Path("user_uuid") long user_uuid,
                                                                                 @Query("previous_time") long previous_time,
                                                                                 @Query("previous_moment_uuid") long previous_moment_uuid,
                                                                                 @Query("page_size") int page_size);

    /**
     * 获取用户消息(推送)列表
     *
     * @param user_uuid     用户 ID
     * @param previous_time 上次加载最后一条的时间
     * @param previous_id   上次加载最后一条的 ID
     * @param page_size     每页数量
     */
    @GET("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/assistant-notifications")
    Observable<BaseResponse<List<MessageNotificationItem>>> getMessageNotificationList(
            @Path("user_uuid") long user_uuid, @Query("previous_time") long previous_time,
            @Query("previous_id") long previous_id, @Query("page_size") int page_size);

    /**
     * 标记用户消息已读
     *
     * @param user_uuid 用户 ID
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/notifications/read")
    Observable<BaseResponse<Boolean>> readMessage(@Path("user_uuid") long user_uuid, @Body RequestBody requestBody);

    /**
     * 隐藏用户消息
     *
     * @param user_uuid 用户 ID
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/users/{user_uuid}/notifications/hidden")
    Observable<BaseResponse<Boolean>> hideMessage(@Path("user_uuid") long user_uuid, @Body RequestBody requestBody);

    /**
     * 忽略包更新
     *
     * @param version 版本
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/app-version/{version}/ignore")
    Observable<BaseResponse<Boolean>> ignoreAppVersion(@Path("version") String version, @Query("user_uuid") long user_uuid, @Body RequestBody requestBody);

    /**
     * 获取用户消息(推送)未读数量
     *
     * @param user_uuid 用户 ID
     */
    @GET("/welvetra/cloud/recall/user/api/v2/users/{user_uuid}/notifications/unread/amount")
    Observable<BaseResponse<Integer>> getUnreadMsgNum(@Path("user_uuid") long user_uuid);

    /**
     * 反馈意见内容
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/user/api/v1/feedback")
    Observable<BaseResponse<Boolean>> feedback(@Body RequestBody requestBody);

    /**
     * 反馈意见图片上传
     */
    @Multipart
    @POST("/welvetra/cloud/recall/user/api/v1/feedback/attachment")
    Observable<BaseResponse<List<String>>> feedbackUploadImage(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);
}
