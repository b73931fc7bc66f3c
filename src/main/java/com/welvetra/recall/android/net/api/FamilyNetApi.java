/*
 * Declares the Retrofit endpoints for families under the family api v1 prefix. They cover
 * creating, listing, reading, editing and dissolving a family, its avatar, invitations by phone
 * number or ticket, accepting invitations, removing members, choosing the default family and
 * checking membership. Each method returns a cold RxJava Observable, so no request is made until a
 * caller subscribes. JSON payloads arrive as prebuilt RequestBody objects, with Content-Type fixed
 * by @Headers. The three getFamilyInviteDetail overloads share one GET path and differ only in
 * their query parameters. deleteFamilyMembers uses @HTTP with hasBody because Retrofit's @DELETE
 * cannot carry a @Body.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.net.bean.DeleteFamilyMembersResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.PhoneNumFamilyInviteResult;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 家庭相关接口请求
 */
public interface FamilyNetApi {

    /**
     * 创建家庭
     *
     * @param requestBody 请求体
     * @return 创建的家庭信息
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/families")
    Observable<BaseResponse<FamilyInfo>> createFamily(@Body RequestBody requestBody);

    /**
     * 根据手机号邀请家人加入家庭
     *
     * @param requestBody 请求体
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/invitations/mobiles")
    Observable<BaseResponse<PhoneNumFamilyInviteResult>> inviteFamilyMemberFromPhoneNum(@Body RequestBody requestBody);

    /**
     * 接受加入家庭邀请
     *
     * @param requestBody 请求体
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/invitations/accept")
    Observable<BaseResponse<AcceptFamilyInviteResult>> acceptFamilyInvite(@Body RequestBody requestBody);

    /**
     * 获取加入家庭邀请详情
     *
     * @param encrypted_ticket 加入家庭的邀请ID
     * @param user_uuid        用户 ID
     */
    @GET("/welvetra/cloud/recall/family/api/v1/invitations")
    Observable<BaseResponse<GetFamilyInviteDetailResult>> getFamilyInviteDetail(
            @Query("user_uuid") long user_uuid, @Query("encrypted_ticket") String encrypted_ticket);

    /**
     * 获取加入家庭邀请详情
     *
     * @param encrypted_ticket 加入家庭的邀请ID
     */
    @GET("/welvetra/cloud/recall/family/api/v1/invitations")
    Observable<BaseResponse<GetFamilyInviteDetailResult>> getFamilyInviteDetail(@Query("encrypted_ticket") String encrypted_ticket);

    /**
     * 获取加入家庭邀请详情
     *
     * @param user_uuid       用户 ID
     * @param invitation_uuid 邀请ID
     */
    @GET("/welvetra/cloud/recall/family/api/v1/invitations")
    Observable<BaseResponse<GetFamilyInviteDetailResult>> getFamilyInviteDetail(
            @Query("user_uuid") long user_uuid, @Query("invitation_uuid") long invitation_uuid);

    /**
     * 创建加入家庭邀请
     *
     * @param requestBody 请求体
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/invitations")
    Observable<BaseResponse<CreateFamilyInviteResult>> createAddFamilyInvite(@Body RequestBody requestBody);

    //拉取我的家庭列表
    @GET("/welvetra/cloud/recall/family/api/v1/families")
    Observable<BaseResponse<FamilyListInfo>> getFamilyList(
            @Query("page_number") int page_number, @Query("page_size") int page_size,
            @Query("user_uuid") long user_uuid);

    /**
     * 获取家庭详情
     *
     * @param family_uuid 家庭ID
     * @param user_uuid   用户 ID
     */
    @GET("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}")
    Observable<BaseResponse<FamilyDetailInfo>> getFamilyDetail(
            @Path("family_uuid") long family_uuid, @Query("user_uuid") long user_uuid);

    /**
     * 修改家庭信息
     *
     * @param family_uuid 家庭ID
     */
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}")
    Observable<BaseResponse<ChangeFamilyInfoResult>> changeFamilyInfo(
            @Path("family_uuid") long family_uuid, @Body RequestBody requestBody);

    /**
     * 设置家庭头像
     *
     * @param family_uuid 家庭ID
     * @param user_uuid   用户 ID
     * @param file        头像
     */
    @Multipart
    @POST("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}/avatars")
    Observable<BaseResponse<String>> setFamilyAvatar(
            @Path("family_uuid") long family_uuid, @Query("user_uuid") long user_uuid,
            @Part MultipartBody.Part file);

    /**
     * This is a DELETE on the same families/{family_uuid} path that getFamilyDetail reads and
     * changeFamilyInfo posts to, so only the HTTP method selects dissolving. The acting user goes
     * in the query string, and the result type is BaseResponseInfo rather than the BaseResponse<T>
     * used by most calls here.
     */
    @DELETE("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}")
    Observable<BaseResponseInfo> dissolveFamily(@Path("family_uuid") long family_uuid, @Query("user_uuid") long user_uuid);

    /**
     * Both ids are path segments, so family 12 and user 34 address .../families/12/members/34, and
     * checkJoinFamilyYet adds /check to this same path. Removing several members goes through
     * deleteFamilyMembers instead, which targets /members with the acting user as a query
     * parameter and a JSON body.
     */
    @DELETE("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}/members/{user_uuid}")
    Observable<BaseResponse<Boolean>> exitFamily(@Path("family_uuid") long family_uuid, @Path("user_uuid") long user_uuid);

    /**
     * 删除家庭成员
     *
     * @param family_uuid 家庭ID
     * @param user_uuid   用户 ID
     * @param need_watch  请求体
     */
    @Headers("Content-Type:application/json")
    @HTTP(method = "DELETE", path = "/welvetra/cloud/recall/family/api/v1/families/{family_uuid}/members", hasBody = true)
    Observable<BaseResponse<DeleteFamilyMembersResult>> deleteFamilyMembers(
            @Path("family_uuid") long family_uuid, @Query("user_uuid") long user_uuid,
            @Body RequestBody need_watch);

    //设置默认家庭
    @Headers("Content-Type:application/json")
    @POST("/welvetra/cloud/recall/family/api/v1/families/set-default")
    Observable<BaseResponse<Boolean>> setDefaultFamily(@Body RequestBody requestBody);

    //检查是否加入家庭
    @GET("/welvetra/cloud/recall/family/api/v1/families/{family_uuid}/members/{user_uuid}/check")
    Observable<BaseResponse<Boolean>> checkJoinFamilyYet(
            @Path("family_uuid") long family_uuid, @Path("user_uuid") long user_uuid);

}
