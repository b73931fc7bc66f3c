/*
 * Wraps the app's user-related server calls (account cancel, push alias removal, two login modes,
 * logout, feedback, avatar and nickname changes, version checks, download links, verify codes and
 * message lists) as RxJava chains on a UserNetApi service obtained from NetManager. Each public
 * method builds its request, runs it on the AsyncExecutors pool, switches to the Android main
 * thread and passes the BaseResponse to a private pair of handlers that turn it into onSuccess or
 * onError on a ResultCallback. The UserManager singleton is the shared state: both login handlers
 * and fetchUserInfo write the uuid and profile, and most other requests read that uuid back, so
 * they depend on an earlier login. Feedback and avatar uploads first compress images with Luban
 * into cache folders, which are deleted once their chain completes.
 */
package com.welvetra.recall.android.net.api;

import android.os.Build;

import androidx.annotation.NonNull;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetUtil;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.GetAppNewestVersionResult;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.net.bean.MessageAggregationInfo;
import com.welvetra.recall.android.net.bean.MessageNotificationItem;
import com.welvetra.recall.android.net.bean.UserInfo;
import com.welvetra.recall.android.push.JPushManager;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

import top.zibin.luban.Luban;

/**
 * 用户相关接口请求
 */
public class UserApiRequests {
    private static final String TAG = "r2";


    /**
     * 注销账号
     */
    public static Disposable cancelAccount2(ResultCallback<Boolean> callBack) {
        // Sends the stored user uuid to the cancel endpoint. Work is subscribed on the shared
        // executor and results are observed on the main thread, so both handlers may touch UI. The
        // returned Disposable lets the caller drop the request; once it is disposed, neither
        // handler runs.
        return NetManager.getInstance().createService(UserNetApi.class)
                .cancelAccount(UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onCancelAccountResponse(callBack, baseResponse),
                        throwable -> onCancelAccountError(callBack, throwable));
    }

    private static void onCancelAccountResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> baseResponse) throws Throwable {
        // Success needs a response, a result_code equal to "success" (case-sensitive) and data
        // equal to true. A success code with data false or null is still reported as an error. The
        // delete_account analytics event is sent only for a confirmed cancellation, and only after
        // the callback has run.
        if (baseResponse != null && "success".equals(baseResponse.result_code) && baseResponse.data != null && baseResponse.data) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
            Analytics.reportEvent("delete_account", null);
        } else {
            if (callBack != null) {
                // Handlers in this class signal a rejected or malformed reply with a Throwable
                // whose message is the literal text "null", so the server's actual result_code
                // does not reach the caller through this value.
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onCancelAccountError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            // Wrapping keeps the original failure, such as an HTTP or I/O exception, as the cause,
            // and the wrapper's message becomes that cause's toString(). The callback is told
            // first and the error is logged after it.
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 删除别名
     */
    public static Disposable deleteAlias2(ResultCallback<Boolean> callBack) {
        // Same thread hops as cancelAccount2, keyed by the stored user uuid.
        return NetManager.getInstance().createService(UserNetApi.class)
                .deleteAlias(UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onDeleteAliasResponse(callBack, baseResponse),
                        throwable -> onDeleteAliasError(callBack, throwable));
    }

    private static void onDeleteAliasResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> baseResponse) throws Throwable {
        // Unlike the cancel handler, only the result code is checked here. The data is passed on
        // unchanged, so onSuccess may receive false or null.
        if (baseResponse != null && "success".equals(baseResponse.result_code)) {
            if (callBack != null) {
                callBack.onSuccess(baseResponse.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onDeleteAliasError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }



    /**
     * 手机登录
     */
    public static Disposable loginByMobile(String mobile, String validation_code, ResultCallback<LoginResult> callBack) {//mobile number
        // Builds the JSON login body: login_type 1 plus the phone number and verification code as
        // given. The numeric code goes to the server unchanged.
        HashMap<String, Object> context = new HashMap<>();
        context.put("login_type", 1);
        context.put("mobile", mobile);
        context.put("validation_code", validation_code);
        // RequestBody.create with a String encodes the JSON as UTF-8 when the media type names no
        // charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class)
                .login(body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onMobileLoginResponse(callBack, baseResponse),
                        throwable -> onMobileLoginError(callBack, throwable));
    }

    private static void onMobileLoginResponse(ResultCallback<LoginResult> callBack, BaseResponse<LoginResult> baseResponse) throws Throwable {
        // Requires a success code and non-null data. The access token is stored before the id
        // token is decoded, so it stays saved even if the decoding below throws.
        if (baseResponse != null && "success".equals(baseResponse.result_code) && baseResponse.data != null) {
            UserManager.getInstance().setAccessToken(baseResponse.data.access_token);
            // The auth0 JWT class decodes id_token into claims and throws on a null or malformed
            // token. RxJava's lambda observer routes that throw to onMobileLoginError, so the
            // caller then gets onError while the access token is already stored.
            JWT jwt = new JWT(baseResponse.data.id_token);
            jwt.getClaims();
            Claim claim = jwt.getClaim("user");
            // A missing "user" claim makes asObject return null. In that case the profile, push
            // alias and widgets are left untouched, but the login below still reports success.
            LoginResult.User user = claim.asObject(LoginResult.User.class);
            if (user != null) {
                // These values feed every later uuid-keyed request in this class. The JPush alias
                // is set to the same uuid that deleteAlias2 later sends to the server.
                UserManager.getInstance().setUserUuid(user.user_uuid);
                UserManager.getInstance().setMobile(user.mobile);
                UserManager.getInstance().setNickname(user.nickname);
                UserManager.getInstance().setAvatar(user.avatar);
                UserManager.getInstance().setCreateTime(user.create_time);

                //设置JPush Alias
                JPushManager.setAlias(user.user_uuid);

                //刷新桌面应用小部件使用状况
                DeskPhotoFrameWidgetUtil.refreshAllWidgets(ContextHolder.getContext());
            }

            if (callBack != null) {
                // The caller is notified before the login_app event is sent. That event carries
                // the Umeng device id under the key agent_id.
                callBack.onSuccess(baseResponse.data);
            }
            Map<String, Object> sensorsDate = new HashMap<>();
            sensorsDate.put("agent_id", DeviceConfig.getDeviceId(ContextHolder.getContext()));
            Analytics.reportEvent("login_app", sensorsDate);
        } else {
            if (callBack != null) {
                // A failure code or missing data leaves UserManager unchanged and reports the
                // "null" error.
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onMobileLoginError(ResultCallback<LoginResult> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 登录-token
     */
    public static Disposable loginByToken(String login_token, ResultCallback<LoginResult> callBack) {
        // Same body shape as loginByMobile, but with login_type 2, login_platform 1 and the
        // caller's login_token. The numbers go to the server unchanged.
        HashMap<String, Object> context = new HashMap<>();
        context.put("login_type", 2);
        context.put("login_platform", 1);
        context.put("login_token", login_token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class)
                .login(body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onTokenLoginResponse(callBack, baseResponse),
                        throwable -> onTokenLoginError(callBack, throwable));
    }

    private static void onTokenLoginResponse(ResultCallback<LoginResult> callBack, BaseResponse<LoginResult> baseResponse) throws Throwable {
        // Repeats onMobileLoginResponse step for step, so any change to how a login result is
        // stored has to be made in both handlers.
        if (baseResponse != null && "success".equals(baseResponse.result_code) && baseResponse.data != null) {
            //保存access_token
            UserManager.getInstance().setAccessToken(baseResponse.data.access_token);

            JWT jwt = new JWT(baseResponse.data.id_token);
            jwt.getClaims();
            Claim claim = jwt.getClaim("user");
            LoginResult.User user = claim.asObject(LoginResult.User.class);
            if (user != null) {
                UserManager.getInstance().setUserUuid(user.user_uuid);
                UserManager.getInstance().setMobile(user.mobile);
                UserManager.getInstance().setNickname(user.nickname);
                UserManager.getInstance().setAvatar(user.avatar);
                UserManager.getInstance().setCreateTime(user.create_time);

                //设置JPush Alias
                JPushManager.setAlias(user.user_uuid);

                //刷新桌面应用小部件使用状况
                DeskPhotoFrameWidgetUtil.refreshAllWidgets(ContextHolder.getContext());
            }

            if (callBack != null) {
                callBack.onSuccess(baseResponse.data);
            }
            Map<String, Object> sensorsDate = new HashMap<>();
            sensorsDate.put("agent_id", DeviceConfig.getDeviceId(ContextHolder.getContext()));
            Analytics.reportEvent("login_app", sensorsDate);
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onTokenLoginError(ResultCallback<LoginResult> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 登出
     */
    public static Disposable logout2(ResultCallback<Boolean> callBack) {

        // Sends no uuid and no body from this class; the shared thread hops apply as in the other
        // calls.
        return NetManager.getInstance().createService(UserNetApi.class)
                .logout()
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onLogoutResponse(callBack, baseResponse),
                        throwable -> onLogoutError(callBack, throwable));
    }

    private static void onLogoutResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> baseResponse) throws Throwable {
        // Like cancellation, logout succeeds only when data is exactly true. This handler clears
        // nothing in UserManager.
        if (baseResponse != null && "success".equals(baseResponse.result_code) && baseResponse.data != null && baseResponse.data) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onLogoutError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 意见反馈2
     */
    public static Disposable submitFeedback(String content, String contact, List<String> imgPaths, ResultCallback<Boolean> callback) {

        // fromArray with one List argument emits that list as a single item, not its elements. A
        // null list is replaced by an empty one because RxJava rejects null items. observeOn moves
        // compression and both uploads onto the executor, and subscribeOn further down makes the
        // source emit there too, so no step runs on the calling thread. Results return to the main
        // thread before the handlers run.
        return Observable.fromArray(imgPaths != null ? imgPaths : new ArrayList<String>())
                .observeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> paths) throws Exception {
                        // With no images, compression is skipped and an empty file list flows on
                        // to the next step.
                        if (paths == null || paths.size() == 0) {//there is no need to compress image
                            return new ArrayList<>();
                        }
                        // Luban's synchronous get() compresses each path into the feedback cache
                        // folder and returns the new files. An IOException from it ends the chain
                        // in onFeedbackError.
                        return Luban.with(ContextHolder.getContext())
                                .setTargetDir(getFeedbackImageDir())
                                .load(paths)
                                .get();
                    }
                })
                .flatMap(new Function<List<File>, Observable<BaseResponse<List<String>>>>() {
                    @Override
                    public Observable<BaseResponse<List<String>>> apply(List<File> files) throws Throwable {
                        if (files == null || files.size() == 0) {//there is no need to upload image
                            // An empty placeholder response keeps the chain going, so the text
                            // feedback is still posted when there are no images. The next step
                            // adds attachments only for a success code with a non-empty list.
                            return Observable.just(new BaseResponse<>());
                        }
                        List<MultipartBody.Part> parts = new ArrayList<>();
                        if (files.size() > 0) {
                            // Each compressed file becomes one multipart part under the repeated
                            // field name attachments, keeping its own file name.
                            for (File file : files) {
                                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                MultipartBody.Part part = MultipartBody.Part.createFormData("attachments", file.getName(), requestFile);
                                parts.add(part);
                            }
                        }
                        Map<String, RequestBody> map = new HashMap<>();
                        // String.valueOf renders the uuid as text for a text/plain part sent next
                        // to the file parts.
                        RequestBody userUuid = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(UserManager.getInstance().getUserUuid()));
                        map.put("user_uuid", userUuid);

                        // The upload returns a BaseResponse holding a string list, which the next
                        // step copies into the feedback body.
                        return NetManager.getInstance().createService(UserNetApi.class).feedbackUploadImage(map, parts);
                    }
                })
                .flatMap(new Function<BaseResponse<List<String>>, Observable<BaseResponse<Boolean>>>() {
                    @Override
                    public Observable<BaseResponse<Boolean>> apply(BaseResponse<List<String>> listBaseResponse) throws Throwable {
                        // The feedback body always carries user_uuid, content and contact,
                        // whatever happened to the images.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_uuid", UserManager.getInstance().getUserUuid());
                        params.put("content", content);
                        params.put("contact", contact);
                        // Example: two images whose upload reply has a success code and two
                        // strings put both strings under attachments. An upload reply with another
                        // code, or with an empty list, sends the text alone instead of failing the
                        // chain.
                        if (listBaseResponse != null && "success".equals(listBaseResponse.result_code) && listBaseResponse.data != null && listBaseResponse.data.size() > 0) {
                            params.put("attachments", listBaseResponse.data);
                        }
                        // The body is sent as JSON; org.json serializes the attachment list as a
                        // JSON array.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString());
                        return NetManager.getInstance().createService(UserNetApi.class).feedback(body);
                    }
                })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> onFeedbackResponse(callback, baseResponse),
                        throwable -> {
                            // Any failure in compression, either upload or response decoding lands
                            // here. The completion action passed next runs only after a normal
                            // completion that follows onFeedbackResponse, so this error path does
                            // not reach clearFeedbackCache.
                            onFeedbackError(callback, throwable);
                        }, () -> clearFeedbackCache());
    }

    private static void onFeedbackResponse(ResultCallback<Boolean> callback, BaseResponse<Boolean> result) throws Throwable {
        // Logs the whole response through its toString before any checks.
        LogUtils.logDebug("FeedbackViewModel feedbackUploadImage result=" + result);
        if (callback != null) {
            // Success needs a success code and non-null data. The data Boolean itself, true or
            // false, is what the caller receives.
            if (result != null && "success".equals(result.result_code) && result.data != null) {
                callback.onSuccess(result.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onFeedbackError(ResultCallback<Boolean> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    private static void clearFeedbackCache() throws Throwable {
        // Deletion is handed to the shared executor, so the main thread, where completion is
        // delivered, does no file I/O. getFeedbackImageDir creates the folder again just before it
        // is deleted.
        AsyncExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(new File(getFeedbackImageDir()));
            }
        });
    }

    /**
     * Returns a path under the app cache directory that ends in a slash. Because this delegates to
     * createFeedbackImageDir, the folder is created, if missing, on each call, including calls
     * made only to delete it.
     */
    public static String getFeedbackImageDir() {
        return createFeedbackImageDir();
    }

    private static String createFeedbackImageDir() {
        // The folder sits under the cache directory, so the system may also clear it, and it does
        // not outlive the app's cache.
        String path = AppUtils2.getCacheDirectory(ContextHolder.getContext()) + "/recall0/feedback/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * 版本检测
     */
    public static Disposable ignoreAppVersion(boolean ignore, ResultCallback<GetAppNewestVersionResult> callback) {
        // Chooses architecture 2 when any supported 64-bit ABI equals arm64-v8a (compared ignoring
        // case), and 1 otherwise. Example: a device listing only x86_64 sends 1, while one listing
        // arm64-v8a sends 2. The loop stops at the first match and logs every ABI it checks.
        boolean is64BitAbi = false;
        if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                LogUtils.logDebug("is64BitAbi  abi=" + abi);
                if ("arm64-v8a".equalsIgnoreCase(abi)) {
                    is64BitAbi = true;
                    break;
                }
            }
        }
        int architecture = is64BitAbi ? 2 : 1;
        LogUtils.logDebug("is64BitAbi  architecture=" + architecture);
        // Sends the ignore flag, the stored uuid, the fixed value 2, the computed architecture and
        // the installed version name.
        return NetManager.getInstance().createService(UserNetApi.class)
                .getAppNewestVersion(ignore, UserManager.getInstance().getUserUuid(), 2, architecture, AppUtils2.getVersionName())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCheckVersionResponse(callback, result),
                        throwable -> onCheckVersionError(callback, throwable));
    }

    private static void onCheckVersionResponse(ResultCallback<GetAppNewestVersionResult> callback, BaseResponse<GetAppNewestVersionResult> result) throws Throwable {
        // Only the code is checked, so onSuccess may receive null data when the server sends none.
        if (result != null && "success".equals(result.result_code)) {
            if (callback != null) {
                callback.onSuccess(result.data);
            }
        } else {
            if (callback != null) {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onCheckVersionError(ResultCallback<GetAppNewestVersionResult> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取下载地址
     */
    public static Disposable fetchDownloadUrl(String version, String download_url, ResultCallback<String> callback) {
        // Sends the version, the stored uuid, the constant 2L and the caller's download_url. The
        // string data in the reply is what the caller receives.
        return NetManager.getInstance().createService(UserNetApi.class)
                .getDownloadUrl(version, UserManager.getInstance().getUserUuid(), 2L, download_url)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDownloadUrlResponse(callback, response),
                        throwable -> onDownloadUrlError(callback, throwable));
    }

    private static void onDownloadUrlResponse(ResultCallback<String> callback, BaseResponse<String> response) throws Throwable {
        if (callback != null) {
            // Null data counts as failure, so onSuccess here only ever receives a non-null string.
            // With a null callback, the reply is dropped silently.
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onDownloadUrlError(ResultCallback<String> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 读取消息
     */
    public static Disposable readMessage2(int aggregation_type, long moment_uuid, ResultCallback<Boolean> callback) {
        HashMap<String, Object> context = new HashMap<>();
        context.put("aggregation_type", aggregation_type);
        // moment_uuid is sent only when positive. Example: readMessage2(3, 0, cb) posts
        // {"aggregation_type":3}, while a moment uuid of 42 adds "moment_uuid":42 to the same
        // body.
        if (moment_uuid > 0) {
            context.put("moment_uuid", moment_uuid);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class)
                .readMessage(UserManager.getInstance().getUserUuid(), body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onReadMessageResponse(callback, response),
                        throwable -> onReadMessageError(callback, throwable));
    }

    private static void onReadMessageResponse(ResultCallback<Boolean> callback, BaseResponse<Boolean> response) throws Throwable {
        if (callback != null) {
            // Only the code is checked, so data may reach the caller as null.
            if (response != null && "success".equals(response.result_code)) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onReadMessageError(ResultCallback<Boolean> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 更改头像
     */
    public static Disposable uploadAvatar(String imgPath, ResultCallback<String> callback) {
        LogUtils.logDebug("setAvatar   imgPath=" + imgPath);
        // A null path returns null instead of a Disposable, and the callback is never called, so
        // callers must cope with a null return.
        if (imgPath == null) return null;
        LogUtils.logDebug("setAvatar   file=" + new File(imgPath));
        List<String> list = new ArrayList<>();
        list.add(imgPath);
        // Wraps the single path in a list so Luban's list-based load can compress it into the
        // avatar cache folder. The threading matches submitFeedback: compression and upload run on
        // the executor and results arrive on the main thread.
        return Observable.fromArray(list)
                .observeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> strings) throws Exception {
                        return Luban.with(ContextHolder.getContext())
                                .setTargetDir(getAvatarDir())
                                .load(strings)
                                .get();
                    }
                })
                .flatMap(new Function<List<File>, Observable<BaseResponse<String>>>() {
                    @Override
                    public Observable<BaseResponse<String>> apply(List<File> files) throws Throwable {
                        if (files == null || files.size() == 0) return null;
                        // Only the first compressed file is uploaded, as the multipart field
                        // avatar, together with the stored uuid.
                        File file = files.get(0);
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

                        return NetManager.getInstance().createService(UserNetApi.class).setAvatar(UserManager.getInstance().getUserUuid(), part);
                    }
                })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSetAvatarResponse(callback, response),
                        throwable -> onSetAvatarError(callback, throwable),
                        () -> clearAvatarCache());
    }

    private static void onSetAvatarResponse(ResultCallback<String> callback, BaseResponse<String> response) throws Throwable {
        if (callback != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                // The server returns the new avatar string, which is stored in UserManager before
                // the caller receives it.
                UserManager.getInstance().setAvatar(response.data);
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onSetAvatarError(ResultCallback<String> callback, Throwable throwable) throws Throwable {
        // The error is logged before any other handling, so the toast path below is logged as
        // well.
        LogUtils.logError(throwable);
        // An HTTP error whose JSON body has result_code "Constraint Violation" is shown to the
        // user as a short toast of its detail and does not reach the callback. Every other failure
        // is passed to onError.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            JSONObject jsonObject = JsonUtils.parseErrorBody(httpException.response());
            LogUtils.logDebug("setAvatar errorBody json=" + jsonObject);
            if ("Constraint Violation".equals(jsonObject.optString("result_code"))) {
                ToastUtils.showShortToast(jsonObject.optString("detail"));
                return;
            }
        }
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
    }

    private static void clearAvatarCache() throws Throwable {
        // Same pattern as clearFeedbackCache: the delete runs on the executor after the folder has
        // been recreated by getAvatarDir. It runs only after a normal completion.
        AsyncExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(new File(getAvatarDir()));
            }
        });
    }

    /**
     * Creates the avatar cache folder, if missing, on each call and returns its path with a
     * trailing slash.
     */
    public static String getAvatarDir() {
        return createAvatarDir();
    }

    private static String createAvatarDir() {
        String path = AppUtils2.getCacheDirectory(ContextHolder.getContext()) + "/recall0/family/avatar/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * 修改昵称2
     */
    public static Disposable setNickname2(String nickname, ResultCallback<UserInfo> callback) {
        // Sends only the new nickname in the JSON body; the stored uuid is passed to the service
        // as a separate argument.
        HashMap<String, Object> context = new HashMap<>();
        context.put("nickname", nickname);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class)
                .setNickname(UserManager.getInstance().getUserUuid(), body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSetNicknameResponse(callback, response),
                        throwable -> onSetNicknameError(callback, throwable));
    }

    private static void onSetNicknameResponse(ResultCallback<UserInfo> callback, BaseResponse<UserInfo> response) throws Throwable {
        if (callback != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                // The server's copy of the nickname, not the argument, is stored, so any change
                // the server makes to it is kept.
                UserManager.getInstance().setNickname(response.data.nickname);
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onSetNicknameError(ResultCallback<UserInfo> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取聚合消息列表
     */
    public static Disposable fetchMessageAggregations(long previous_time, long previous_moment_uuid,
                                                     int page_size, ResultCallback<List<MessageAggregationInfo>> callback) {
        // Passes the caller's previous_time, previous_moment_uuid and page_size through unchanged,
        // so the caller drives paging by supplying values from the last page it received.
        return NetManager.getInstance().createService(UserNetApi.class).getMessageAggregationList(UserManager.getInstance().getUserUuid(),
                previous_time, previous_moment_uuid, page_size)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAggregationListResponse(callback, response),
                        throwable -> onAggregationListError(callback, throwable));
    }

    private static void onAggregationListResponse(ResultCallback<List<MessageAggregationInfo>> callback, BaseResponse<List<MessageAggregationInfo>> response) throws Throwable {
        if (callback != null) {
            // Only the code is checked, so the list handed to the caller may be null as well as
            // empty.
            if (response != null && "success".equals(response.result_code)) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onAggregationListError(ResultCallback<List<MessageAggregationInfo>> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取消息通知列表
     */
    public static Disposable fetchMessageNotifications(long previous_time, long previous_id, int page_size,
                                                       ResultCallback<List<MessageNotificationItem>> callback) {
        // Same paging scheme as fetchMessageAggregations, with previous_id in place of the moment
        // uuid.
        return NetManager.getInstance().createService(UserNetApi.class).getMessageNotificationList(UserManager.getInstance().getUserUuid(),
                previous_time, previous_id, page_size)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onNotificationListResponse(callback, response),
                        throwable -> onNotificationListError(callback, throwable));
    }

    private static void onNotificationListResponse(ResultCallback<List<MessageNotificationItem>> callback, BaseResponse<List<MessageNotificationItem>> response) throws Throwable {
        if (callback != null) {
            // A null list is passed through as is when the code is success.
            if (response != null && "success".equals(response.result_code)) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onNotificationListError(ResultCallback<List<MessageNotificationItem>> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取未读消息数量
     */
    public static Disposable fetchUnreadMsgNum(ResultCallback<Integer> callback) {
        // Reads the unread count for the stored uuid; the reply's Integer goes to the caller.
        return NetManager.getInstance().createService(UserNetApi.class).getUnreadMsgNum(UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUnreadNumResponse(callback, response),
                        throwable -> onUnreadNumError(callback, throwable));
    }

    private static void onUnreadNumResponse(ResultCallback<Integer> callback, BaseResponse<Integer> response) throws Throwable {
        if (callback != null) {
            if (response != null && "success".equals(response.result_code)) {
                // The Integer may be null, so callers that unbox it need a null check.
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onUnreadNumError(ResultCallback<Integer> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取用户信息
     */
    public static Disposable fetchUserInfo(ResultCallback<UserInfo> callback) {
        // Fetches the profile for the stored uuid; the response handler then rewrites the local
        // copy of that profile.
        return NetManager.getInstance().createService(UserNetApi.class).getUserInfo(UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUserInfoResponse(callback, response),
                        throwable -> onUserInfoError(callback, throwable));
    }

    private static void onUserInfoResponse(ResultCallback<UserInfo> callback, BaseResponse<UserInfo> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // Refreshes the stored uuid, nickname, avatar and create time from the server. Unlike
            // the login handlers, it does not touch the stored mobile number.
            UserManager.getInstance().setUserUuid(response.data.user_uuid);
            UserManager.getInstance().setNickname(response.data.nickname);
            UserManager.getInstance().setAvatar(response.data.avatar);
            UserManager.getInstance().setCreateTime(response.data.create_time);
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        } else {
            if (callback != null) {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onUserInfoError(ResultCallback<UserInfo> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 获取验证码
     */
    public static Disposable fetchVerifyCode(String mobile, ResultCallback<Boolean> callback) {
        // Takes only the phone number and no uuid, so it can run before any login.
        return NetManager.getInstance().createService(UserNetApi.class)
                .getVerifyCode(mobile)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVerifyCodeResponse(callback, response),
                        throwable -> onVerifyCodeError(callback, throwable));
    }

    private static void onVerifyCodeResponse(ResultCallback<Boolean> callback, BaseResponseInfo response) throws Throwable {
        if (callback != null) {
            // A server reply never leads to onError here: the caller gets true for a success code
            // and false otherwise, including a null reply. Only transport or parsing failures
            // reach onVerifyCodeError.
            callback.onSuccess(response != null && "success".equals(response.result_code));
        }
    }

    private static void onVerifyCodeError(ResultCallback<Boolean> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 隐藏消息
     */
    public static Disposable hideMessage2(int aggregation_type, long moment_uuid, ResultCallback<Boolean> callback) {
        HashMap<String, Object> context = new HashMap<>();
        context.put("aggregation_type", aggregation_type);
        // Unlike readMessage2, moment_uuid is always sent here, even when it is 0.
        context.put("moment_uuid", moment_uuid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class)
                .hideMessage(UserManager.getInstance().getUserUuid(), body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onHideMessageResponse(callback, response),
                        throwable -> onHideMessageError(callback, throwable));
    }

    private static void onHideMessageResponse(ResultCallback<Boolean> callback, BaseResponse<Boolean> response) throws Throwable {
        if (callback != null) {
            // Only the code is checked, so onSuccess may receive null data.
            if (response != null && "success".equals(response.result_code)) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onHideMessageError(ResultCallback<Boolean> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }

    /**
     * 忽略版本
     */
    public static Disposable ignoreAppVersion2(String version, ResultCallback<Boolean> callback) {
        HashMap<String, Object> context = new HashMap<>();
        // The body holds the installed version name and the value 2, while the version argument
        // goes to the service separately, alongside the stored uuid.
        context.put("version", AppUtils2.getVersionName());
        context.put("platform", 2);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(context).toString());

        return NetManager.getInstance().createService(UserNetApi.class).ignoreAppVersion(version, UserManager.getInstance().getUserUuid(), body)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onIgnoreVersionResponse(callback, response),
                        throwable -> onIgnoreVersionError(callback, throwable));
    }

    private static void onIgnoreVersionResponse(ResultCallback<Boolean> callback, BaseResponse<Boolean> response) throws Throwable {
        if (callback != null) {
            // A success code with null data is reported as an error, so onSuccess receives a
            // non-null Boolean.
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callback.onSuccess(response.data);
            } else {
                callback.onError(new Throwable("null"));
            }
        }
    }

    private static void onIgnoreVersionError(ResultCallback<Boolean> callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onError(new Throwable(throwable));
        }
        LogUtils.logError(throwable);
    }
}
