/*
 * Retrofit interface for assemblies. It creates, lists, reads, edits and deletes them, orders and
 * edits their pages and assets, and takes and releases edit credentials. It also fetches download
 * URLs and lists background music and its genres. Each method returns an RxJava Observable of
 * BaseResponse, or of BaseArrayResponse for list endpoints such as getPages and getDownloadUrls.
 * POST methods send a caller-built RequestBody declared as JSON. releaseEditCredential sends a
 * credential string as edit_credential, the counterpart of the String that getEditCredential
 * returns.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyDownloadResponse;
import com.welvetra.recall.android.net.bean.AssemblyPageInfoResponse;
import com.welvetra.recall.android.net.bean.AssemblyPageResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse;
import com.welvetra.recall.android.net.bean.BgmDownloadResponse;
import com.welvetra.recall.android.net.bean.BgmGenreResponse;
import com.welvetra.recall.android.net.bean.BgmResponse;
import com.welvetra.recall.android.net.bean.EditAssemblyResponse;
import com.welvetra.recall.android.net.bean.MomentAssetResponse;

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
 * Retrofit resolves each leading-slash path against the host root of the base URL and writes long
 * ids in decimal. A null Integer genre in getBgms leaves genre off the query. int and boolean
 * parameters are always sent, for example reset_order_by_time=false. orderAsset and alterVideo use
 * raw BaseResponse, so their payload type is unchecked. deleteAsset names the asset in the query,
 * and its path ends at the page.
 */
public interface AssemblyService {
    /**
     * 添加宝贝相册
     *
     * @param body
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/assy")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<BaseResponse<AssemblyResponse.AssemblyItem>> createAssembly(@Body RequestBody body);

    /**
     * 查询宝贝相册详情
     *
     * @param assemblyId
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}")
    Observable<BaseResponse<AssemblyResponse.AssemblyItem>> getDetail(@Path("assembly_uuid") long assemblyId, @Query("user_uuid") long user_uuid);


    /**
     * 查询宝贝相册列表
     *
     * @param pageNum
     * @param pageSize
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy")
    Observable<BaseResponse<AssemblyResponse>> getAssemblies(@Query("page_number") int pageNum,
                                                       @Query("page_size") int pageSize,
                                                       @Query("user_uuid") long user_uuid);

    /**
     * 删除宝贝相册
     *
     * @param assemblyId
     * @param user_uuid
     */
    @DELETE("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}")
    Observable<BaseResponse<AssemblyResponse.Assembly>> deleteAssembly(@Path("assembly_uuid") long assemblyId, @Query("user_uuid") long user_uuid);

    /**
     * 调整宝贝片段的调序
     *
     * @param assemblyAssetId
     * @param userId
     * @param resetOrderByTime
     * @param body
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/order")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<BaseResponse> orderAsset(@Path("assembly_uuid") long assemblyAssetId,
                                  @Query("user_uuid")long userId,
                                  @Query("reset_order_by_time") boolean resetOrderByTime,
                                  @Body RequestBody body);

    /**
     * 调整视频是否为主视频
     *
     * @param assemblyAssetId
     * @param assemblyPageId
     * @param assemblyAlterId
     * @param body
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}/assets/{assembly_asset_uuid}")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<BaseResponse> alterVideo(@Path("assembly_uuid") long assemblyAssetId,
                                  @Path("assembly_page_uuid") long assemblyPageId,
                                  @Path("assembly_asset_uuid") long assemblyAlterId,
                                  @Body RequestBody body);

    /**
     * 调整宝贝相册信息
     *
     * @param assemblyId
     * @param body
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<BaseResponse<EditAssemblyResponse>> editAssembly(@Path("assembly_uuid") long assemblyId,
                                                          @Body RequestBody body);

    /**
     * 调整分享信息,分页制作宝贝片段: 返回boolean: post
     *
     * @param assemblyId
     * @param pageId
     * @param body
     */
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<BaseResponse<Boolean>> alterPageInfo(@Path("assembly_uuid") long assemblyId,
                                              @Path("assembly_page_uuid") long pageId,
                                              @Body RequestBody body);

    /**
     * 查询分享Page内容
     *
     * @param assemblyId
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages")
    Observable<BaseArrayResponse<AssemblyPageResponse>> getPages(@Path("assembly_uuid") long assemblyId, @Query("user_uuid") long user_uuid);

    /**
     * 查询分享Page详情内容
     *
     * @param assemblyId
     * @param pageId
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}")
    Observable<BaseResponse<AssemblyPageInfoResponse>> getPageInfo(@Path("assembly_uuid") long assemblyId, @Path("assembly_page_uuid") long pageId, @Query("user_uuid") long user_uuid);


    /**
     * 宝贝片段添加Asset
     *
     * @param assemblyId
     * @param body
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/assets")
    Observable<BaseResponse<MomentAssetResponse>> addAsset(
            @Path("assembly_uuid") long assemblyId,
            @Body RequestBody body);

    /**
     * 查询分享Page返回分享信息
     *
     * @param assemblyId
     * @param pageId
     * @param user_uuid
     * @param type
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}/edit-credential")
    Observable<BaseResponse<String>> getEditCredential(@Path("assembly_uuid") long assemblyId,
                                                 @Path("assembly_page_uuid") long pageId,
                                                 @Query("user_uuid") long user_uuid,
                                                 @Query("scope") int type);

    /**
     * 分享页—释放分享权限
     *
     * @param assemblyId
     * @param pageId
     * @param user_uuid
     * @param credential
     */
    @DELETE("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}/edit-credential/release")
    Observable<BaseResponse<Boolean>> releaseEditCredential(@Path("assembly_uuid") long assemblyId,
                                                      @Path("assembly_page_uuid") long pageId,
                                                      @Query("user_uuid") long user_uuid,
                                                      @Query("edit_credential") String credential);

    /**
     * 删除assembly_asset
     *
     * @param assemblyId         路径参数
     * @param assemblyPageId     路径参数
     * @param assemblyAssetId    查询参数
     * @param user_uuid          查询参数
     */
    @DELETE("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/pages/{assembly_page_uuid}")
    Observable<BaseResponse<Boolean>> deleteAsset(@Path("assembly_uuid") long assemblyId,
                                            @Path("assembly_page_uuid") long assemblyPageId,
                                            @Query("assembly_asset_uuid") long assemblyAssetId,
                                            @Query("user_uuid") long user_uuid);

    /**
     * 查询 assets 的下载地址
     *
     * @param assemblyId
     * @param user_uuid
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/assy/{assembly_uuid}/downloads")
    Observable<BaseArrayResponse<AssemblyDownloadResponse>> getDownloadUrls(@Path("assembly_uuid") long assemblyId,
                                                                      @Query("user_uuid") long user_uuid);

    /**
     * 查询背景音乐列表
     *
     * @param page_number
     * @param page_size
     * @param genres
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/bgms")
    Observable<BaseResponse<BgmResponse>> getBgms(@Query("page_number") int page_number,
                                            @Query("page_size") int page_size,
                                            @Query("genre") Integer genres);


    /**
     * 查询背景音乐的下载地址
     *
     * @param bgmUuid
     */
    @GET("/xsmart/cloud/recall/moment/api/v1/bgms/downloadUrls")
    Observable<BaseArrayResponse<BgmDownloadResponse>> getBgmDownloadUrls(@Query("bgm_uuids") String bgmUuid);

    /**
     * 查询音乐流派
     */
    @GET("/welvetra/cloud/recall/moment/api/v1/bgms/genres")
    Observable<BaseArrayResponse<BgmGenreResponse>> getBgmGenres();

}
