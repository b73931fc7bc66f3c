/*
 * Declares the Retrofit endpoints for moments, the feed items, under the moment api v1 prefix.
 * They cover paged lists, detail, comments, assets, likes, read reports and readers, editing,
 * deletion, play credentials, download links, sharing and mood tags. List results come back as
 * BaseArrayResponse and single results as BaseResponse, and every call returns an RxJava
 * Observable that sends its request only when subscribed. Several methods share a path and differ
 * by HTTP method: /moments/{moment_uuid} serves getDetail, editMoment and deleteMoment, while
 * /view serves both the read report and the reader list.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.CommentResponse;
import com.welvetra.recall.android.net.bean.DownloadResponse;
import com.welvetra.recall.android.net.bean.MomentAssetResponse;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.net.bean.MomentInfoResponse;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.net.bean.MomentShareResponse;
import com.welvetra.recall.android.net.bean.MoodResponse;
import com.welvetra.recall.android.net.bean.PlayCredentialResponse;
import com.welvetra.recall.android.net.bean.ViewResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The numeric and boolean parameters are primitives, so each is always sent. A first feed page
 * therefore carries an explicit previous_moment_uuid value, and mark_read and view_oneself go out
 * as true or false. getMoments2 differs from getMoments only by adding view_oneself. like is a GET
 * that carries action and mood as query parameters. getMomentInfoByShareTicket is the one call
 * under the open-api prefix and is keyed by a share ticket string in the path. getDownloadUrls
 * sends every media id in a single media_uuids string that the caller builds.
 */
public interface MomentService {
    /**
     * 获取feed列表
     *
     * @param previousMomentUuid 前一个数据ID
     * @param pageSize           每页数量
     * @param userUuid           用户 ID
     * @param familySearch       家庭搜索参数
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments")
    Observable<BaseArrayResponse<MomentResponse>> getMoments(@Query("previous_moment_uuid") long previousMomentUuid, @Query("page_size") int pageSize,
                                                         @Query("user_uuid") long userUuid,
                                                         @Query("family_search") String familySearch);


    /**
     * 获取feed列表
     *
     * @param previousMomentUuid 前一个数据ID
     * @param pageSize           每页数量
     * @param userUuid           用户 ID
     * @param familySearch       家庭搜索参数
     * @param viewOneself        是否查看自己
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments")
    Observable<BaseArrayResponse<MomentResponse>> getMoments2(@Query("previous_moment_uuid") long previousMomentUuid, @Query("page_size") int pageSize,
                                                          @Query("user_uuid") long userUuid,
                                                          @Query("family_search") String familySearch,
                                                          @Query("view_oneself") boolean viewOneself);

    /**
     * 查询feed详情
     *
     * @param momentUuid 数据ID
     * @param userUuid   用户 ID
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}")
    Observable<BaseResponse<MomentDetailResponse>> getDetail(@Path("moment_uuid") long momentUuid,
                                                         @Query("user_uuid") long userUuid,
                                                         @Query("mark_read") boolean markRead);

    /**
     * 查询feed评论列表
     *
     * @param momentUuid 数据ID
     * @param userUuid   用户 ID
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/comments")
    Observable<BaseArrayResponse<MomentDetailResponse.CommentItem>> getComments(@Path("moment_uuid") long momentUuid,
                                                                            @Query("user_uuid") long userUuid);

    /**
     * 查询feed素材列表
     *
     * @param userUuid   用户 ID
     * @param momentUuid 数据ID
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/assets")
    Observable<BaseArrayResponse<MomentAssetResponse>> getAssets(@Query("moment_uuid") long momentUuid,
                                                             @Query("user_uuid") long userUuid);

    /**
     * 取消点赞或者点赞
     *
     * @param momentUuid 数据ID
     * @param action     点赞操作类型
     * @param userUuid   用户 ID
     * @param mood       心情
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/like")
    Observable<BaseResponse<Boolean>> like(@Path("moment_uuid") long momentUuid, @Query("action") int action,
                                       @Query("user_uuid") long userUuid,
                                       @Query("mood") String mood);

    /**
     * 删除feed
     *
     * @param momentUuid 数据ID
     * @param userUuid   用户 ID
     */
    @DELETE("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}")
    Observable<BaseResponse<Boolean>> deleteMoment(@Path("moment_uuid") long momentUuid,
                                       @Query("user_uuid") long userUuid);

    /**
     * 上报feed已读标识
     *
     * @param momentUuid 数据ID
     * @param userUuid   用户 ID
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/view")
    Observable<BaseResponse<Boolean>> view(@Path("moment_uuid") long momentUuid,
                                       @Query("user_uuid") long userUuid);

    /**
     * 查询已读用户信息
     *
     * @param momentUuid 数据ID
     * @param userUuid   用户 ID
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/view")
    Observable<BaseResponse<ViewResponse>> getSeenUsers(@Path("moment_uuid") long momentUuid,
                                                    @Query("user_uuid") long userUuid);

    /**
     * 修改feed信息
     *
     * @param momentUuid  数据ID
     * @param requestBody 请求体
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}")
    Observable<BaseResponse<Boolean>> editMoment(@Path("moment_uuid") long momentUuid, @Body RequestBody requestBody);

    /**
     * 发表评论
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/comments")
    Observable<BaseResponse<CommentResponse>> comment(@Path("moment_uuid") long momentUuid, @Body RequestBody requestBody);

    /**
     * 删除评论
     */

    @DELETE("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/comments/{comment_id}")
    Observable<BaseResponse<Boolean>> deleteComment(@Path("moment_uuid")
                                                long momentUuid, @Path("comment_id") long comment_id, @Query("user_uuid") long userUuid);

    /**
     * 获取播放通行证
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/play")
    Observable<BaseArrayResponse<PlayCredentialResponse>> getPlayCredential(@Path("moment_uuid") long momentUuid,
                                                                        @Query("user_uuid") long userUuid);

    /**
     * 获取素材下载链接
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/downloads")
    Observable<BaseArrayResponse<DownloadResponse>> getDownloadUrls(@Path("moment_uuid") long momentUuid,
                                                                @Query("user_uuid") long userUuid,
                                                                @Query("media_uuids") String mediaUuid);

    /**
     * 发起分享
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/moment/api/v1/moments/{moment_uuid}/share")
    Observable<BaseResponse<MomentShareResponse>> getShareInfo(@Path("moment_uuid") long momentUuid, @Query("user_uuid") long userUuid);

    /**
     * 根据分享ticket号获取分享详情页所需信息
     */
    @GET("/welvetra/cloud/recall/moment/open-api/v1/moments/share-histories/{share_ticket}")
    Observable<BaseResponse<MomentInfoResponse>> getMomentInfoByShareTicket(@Path("share_ticket") String shareTicket,
                                                                   @Query("user_uuid") long userUuid);

    /**
     * 获取心情标签
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/moments/moods")
    Observable<BaseArrayResponse<MoodResponse>> getMoods(@Query("user_uuid") long userUuid);


}
