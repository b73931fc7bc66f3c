package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.AlertListInfo;
import com.welvetra.recall.android.net.bean.AlertRecentInfo;
import com.welvetra.recall.android.publish.net.bean.AddressPage;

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
 * 使用Retrofit + RxJava设计并封装网络请求
 */
public interface AlertNetApi {

    /**
     * 新增快递-提醒
     *
     * @param body
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v1/reminders")
    Observable<BaseResponse<Long>> createReminder(@Body RequestBody body);

    /**
     * 快递-完成/事件-取消
     *
     * @param reminder_id
     * @param body
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v1/reminders/{reminder_uuid}")
    Observable<BaseResponse<Boolean>> editeReminder(@Path("reminder_uuid") long reminder_id, @Body RequestBody body);

    /**
     * 首页-提醒列表
     *
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/model/mesh/v1/reminders/homepage")
    public Observable<BaseResponse<AlertRecentInfo>> getRecentRemindersList(@Query("user_uuid") long user_uuid);

    /**
     * 快递-忽略
     *
     * @param user_uuid
     * @param body
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v1/reminders/ignore")
    public Observable<BaseResponse<Boolean>> ignoreReminder(@Query("user_uuid") long user_uuid, @Body RequestBody body);

    /**
     * 删除快递&事件-提醒
     *
     * @param reminder_id
     * @param user_uuid
     */
    @DELETE("/welvetra/cloud/recall/model/mesh/v1/reminders/{reminder_uuid}")
    public Observable<BaseResponse<Boolean>> deleteReminder(@Path("reminder_uuid") long reminder_id,@Query("user_uuid") long user_uuid);

    /**
     * 筛选的提醒列表
     *
     * @param user_uuid            登录用户ID
     * @param type                 筛选分类（是快递还是事件）
     * @param status               事件状态（处理中、已处理、已取消，默认为全部显示）
     * @param last_reminder_uuid   上一个滑动的 reminder_uuid
     */
    @GET("/welvetra/cloud/recall/model/mesh/v2/reminders")
    public Observable<BaseResponse<AlertListInfo>> getRemindersList(@Query("user_uuid") long user_uuid,
                                                              @Query("type") int type,
                                                              @Query("status") int status,
                                                              @Query("last_reminder_uuid") long last_reminder_uuid);

    /**
     * 提醒-关联家人
     *
     * @param reminder_uuid
     * @param user_uuid
     * @param type
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v1/reminders/{reminder_uuid}/notify")
    public Observable<BaseResponse<Boolean>> notifyFamily(@Path("reminder_uuid") long reminder_uuid,
                                                    @Query("user_uuid") long user_uuid,
                                                    @Query("type") long type);

    /**
     * 提醒-详情
     *
     * @param reminder_id
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/model/mesh/v1/reminders/{reminder_uuid}")
    public Observable<BaseResponse<AlertDetailInfo>> getReminderDetail(@Path("reminder_uuid") long reminder_id,
                                                                 @Query("user_uuid") long user_uuid);

    /**
     * 事件-完成
     *
     * @param reminder_uuid
     * @param body
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/model/mesh/v2/reminders/{reminder_uuid}/done-status")
    public Observable<BaseResponse<AlertDetailInfo>> setReminderStatus(@Path("reminder_uuid") long reminder_uuid, @Body RequestBody body);

    /**
     * poi搜索
     */
    @GET("/welvetra/cloud/recall/model/mesh/v1/reminders/poi")
    public Observable<BaseResponse<AddressPage>> searchPoi(@Query("keyword") String keyword,
                                                     @Query("location") String location,
                                                     @Query("page_size") int page_size,
                                                     @Query("page_number") int page_number);
}
