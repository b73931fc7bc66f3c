/*
 * Wraps the family endpoints of FamilyNetApi as static calls. Each call builds a request (a JSON
 * body from a HashMap, path or query arguments, or a multipart file), runs it on the
 * AsyncExecutors executor and delivers the outcome on the Android main thread to a ResultCallback.
 * Each request method returns the RxJava Disposable so the caller can cancel; it returns null when
 * an argument check in changeFamilyInfo2, getFamilyDetail2 or uploadFamilyAvatar fails, and the
 * callback is then never called. Every request pairs with a private response handler, which passes
 * a result on only when result_code is "success", and an error handler, which logs and forwards a
 * wrapped Throwable, though some handlers turn particular server codes into a dialog or toast
 * instead. uploadFamilyAvatar chains image compression, upload and an info update, then clears the
 * avatar cache.
 */
package com.welvetra.recall.android.net.api;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.net.bean.DeleteFamilyMemberInfo;
import com.welvetra.recall.android.net.bean.DeleteFamilyMembersResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.PhoneNumFamilyInviteResult;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.CommonDialog2;
import com.welvetra.recall.android.view.ConfirmDialog2;

import app.payload.FamilyInfoParam;

import app.payload.FamilyInviteAccept;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.HttpException;

import top.zibin.luban.Luban;

/**
 * Holds only static methods and no instance state; the shared pieces are the avatar cache
 * directory and the NetManager, UserManager and AsyncExecutors singletons, which are read afresh
 * on each call.
 */
public class FamilyRequests {
    private static final String TAG = "e1";

    /**
     * Delegates with succeedIfAlreadyJoined set to false, so a DUPLICATE_JOIN_FAMILY error shows
     * the already-joined dialog instead of reporting success.
     */
    public static Disposable acceptFamilyInvite2(long invitation_uuid, long family_uuid, ResultCallback<AcceptFamilyInviteResult> callBack, boolean fromScanQRCode) {
        return acceptFamilyInviteAllowingJoined(invitation_uuid, family_uuid, callBack, fromScanQRCode, false);
    }

    /**
     * Accepts invitation_uuid into family_uuid for the signed-in user. fromScanQRCode is only
     * carried into the FamilyInviteAccept event posted on success, while succeedIfAlreadyJoined
     * only matters on the error path, where it decides whether a duplicate join counts as success.
     */
    public static Disposable acceptFamilyInviteAllowingJoined(long invitation_uuid, long family_uuid, ResultCallback<AcceptFamilyInviteResult> callBack, boolean fromScanQRCode, boolean succeedIfAlreadyJoined) {
        // body args
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("invitation_uuid", invitation_uuid);
        requestData.put("family_uuid", family_uuid);
        // The invitee is always the user held by UserManager at call time, not a parameter.
        requestData.put("invitee", UserManager.getInstance().getUserUuid());
        // org.json turns the map into a flat JSON object such as
        // {"invitation_uuid":12,"family_uuid":34,"invitee":...}; most methods below build their
        // bodies the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());
        // subscribeOn puts the network call on the shared executor, and observeOn hands the
        // response and the error to the Android main thread, which is what lets the handlers show
        // dialogs and toasts. With RxJava's lambda subscriber, an exception thrown inside the
        // response handler, including one from callBack.onSuccess, disposes the stream and is
        // passed to the error handler.
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .acceptFamilyInvite(requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onAcceptFamilyInviteResponse(callBack, fromScanQRCode, response);
                }, throwable -> {
                    // The flag is passed only to the error handler, because only a server error
                    // can mean the user had already joined.
                    onAcceptFamilyInviteError(succeedIfAlreadyJoined, callBack, throwable);
                });
    }

    /**
     * Public path to the avatar cache; each call also creates the directory if it is missing,
     * since it goes through createFamilyAvatarDir.
     */
    public static String getFamilyAvatarDir() {
        return createFamilyAvatarDir();
    }

    /**
     * Sends every editable family field in one update request, built from familyDetailInfo and the
     * current user.
     */
    public static Disposable changeFamilyInfo2(FamilyDetailInfo familyDetailInfo, ResultCallback<ChangeFamilyInfoResult> callBack) {
        LogUtils.debug("setFamilyAvatar   familyDetailInfo=" + familyDetailInfo);
        // A null argument gives a null Disposable and no callback at all, so callers must
        // null-check the return value.
        if (familyDetailInfo == null) {
            return null;
        }

        HashMap<String, Object> requestData = new HashMap<>();
        // Each value is read from familyDetailInfo as it stands, so the caller has to fill every
        // field it wants to keep, not only the one being changed.
        requestData.put("family_uuid", familyDetailInfo.family_uuid);
        requestData.put("family_name", familyDetailInfo.family_name);
        requestData.put("family_avatar", familyDetailInfo.family_avatar);
        requestData.put("invite_privilege", familyDetailInfo.invite_privilege);
        // The updater is the signed-in user, not a field of familyDetailInfo.
        requestData.put("updator_uuid", UserManager.getInstance().getUserUuid());
        requestData.put("user_family_nickname", familyDetailInfo.user_family_nickname);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());

        // family_uuid travels both as the first argument of changeFamilyInfo and inside the JSON
        // body.
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .changeFamilyInfo(familyDetailInfo.family_uuid, requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onChangeFamilyInfoResponse(callBack, response);
                }, throwable -> {
                    onChangeFamilyInfoError(callBack, throwable);
                });
    }

    /**
     * Asks whether the current user already belongs to family_uuid; the Boolean in the response
     * data reaches the callback unchanged, so false is a successful answer, not an error.
     */
    public static Disposable checkJoinFamilyYet2(long family_uuid, ResultCallback<Boolean> callBack) {
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .checkJoinFamilyYet(family_uuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onCheckJoinFamilyResponse(callBack, response);
                }, throwable -> {
                    // A FAMILY_NOT_FOUND error shows a dialog in this handler instead of reaching
                    // the callback.
                    onCheckJoinFamilyError(callBack, throwable);
                });
    }

    /**
     * 创建家庭邀请
     */
    public static Disposable createFamilyInvite(long family_uuid, ResultCallback<CreateFamilyInviteResult> callBack) {
        // body args
        HashMap<String, Object> requestData = new HashMap<>();
        // Only the family and the inviting user are sent; the returned CreateFamilyInviteResult
        // supplies the family_uuid and invitation_uuid that are reported to Analytics on success.
        requestData.put("family_uuid", family_uuid);
        requestData.put("inviter", UserManager.getInstance().getUserUuid());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .createAddFamilyInvite(requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onCreateFamilyInviteResponse(callBack, response);
                }, throwable -> {
                    onCreateFamilyInviteError(callBack, throwable);
                });
    }

    /**
     * Creates a family owned by the current user; the new FamilyInfo is given to the callback and
     * then posted on EventBus.
     */
    public static Disposable createFamily2(String family_name, String family_avatar, ResultCallback<FamilyInfo> callBack) {
        // body args
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("family_name", family_name);
        // family_avatar is sent as the given string; no image is uploaded here, unlike
        // uploadFamilyAvatar.
        requestData.put("family_avatar", family_avatar);
        requestData.put("creator_uuid", UserManager.getInstance().getUserUuid());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .createFamily(requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onCreateFamilyResponse(callBack, response);
                }, throwable -> {
                    onCreateFamilyError(callBack, throwable);
                });
    }

    /**
     * Removes the listed members from family_uuid, with the acting user's uuid passed as its own
     * argument rather than in the body.
     */
    public static Disposable deleteFamilyMembers2(long family_uuid, ArrayList<DeleteFamilyMemberInfo> deleteFamilyMembers, ResultCallback<DeleteFamilyMembersResult> callBack) {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("members", deleteFamilyMembers);
        // Gson writes the DeleteFamilyMemberInfo objects field by field as a JSON array of objects
        // under "members", where every other body in this class is built with org.json.
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(requestData));

        // An empty list is still sent, as {"members":[]}; nothing on this side stops it.
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .deleteFamilyMembers(family_uuid, UserManager.getInstance().getUserUuid(), requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onDeleteFamilyMembersResponse(callBack, response);
                }, throwable -> {
                    onDeleteFamilyMembersError(callBack, throwable);
                });
    }

    /**
     * Dissolves family_uuid as the current user. The reply is a BaseResponseInfo without a data
     * payload, so its handler judges success by result_code alone.
     */
    public static Disposable dissolveFamily2(long family_uuid, ResultCallback<Boolean> callBack) {
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .dissolveFamily(family_uuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    onDissolveFamilyResponse(callBack, info);
                }, throwable -> {
                    onDissolveFamilyError(callBack, throwable);
                });
    }

    /**
     * Makes the current user leave family_uuid; unlike dissolveFamily2, success here also needs
     * the response data to be true.
     */
    public static Disposable exitFamily2(long family_uuid, ResultCallback<Boolean> callBack) {
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .exitFamily(family_uuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onExitFamilyResponse(callBack, response);
                }, throwable -> {
                    onExitFamilyError(callBack, throwable);
                });
    }

    /**
     * Builds <cache dir>/recall0/family/avatar/image/ and creates any missing parents with mkdirs.
     */
    private static String createFamilyAvatarDir() {
        String dir = AppUtils2.getCacheDirectory(ContextHolder.getContext()) + "/recall0/family/avatar/image/";
        // mkdirs returns false both on failure and when the directory already exists, and its
        // result is not read, so the path is returned either way.
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Fetches one family as the current user sees it. Only negative ids are rejected, returning
     * null with no callback; 0 is still sent to the server.
     */
    public static Disposable getFamilyDetail2(long family_uuid, ResultCallback<FamilyDetailInfo> callBack) {
        // validate
        if (family_uuid < 0) {
            return null;
        }

        return NetManager.getInstance().createService(FamilyNetApi.class)
                .getFamilyDetail(family_uuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onGetFamilyDetailResponse(callBack, response);
                }, throwable -> {
                    // FAMILY_NOT_FOUND is answered with a dialog in the error handler, and the
                    // callback is then not told.
                    onGetFamilyDetailError(callBack, throwable);
                });
    }

    /**
     * Looks up an invitation either by its id or by encrypted_ticket; both forms share the same
     * response and error handlers.
     */
    public static Disposable getFamilyInviteDetail2(long invitation_uuid, String encrypted_ticket, ResultCallback<GetFamilyInviteDetailResult> callBack) {
        io.reactivex.rxjava3.core.Observable<BaseResponse<GetFamilyInviteDetailResult>> observable;
        // A positive id wins: 57 queries by id and ignores encrypted_ticket, while 0 or -1 uses
        // the encrypted_ticket overload, which then depends on that string being set.
        if (invitation_uuid > 0) {
            observable = NetManager.getInstance().createService(FamilyNetApi.class)
                    .getFamilyInviteDetail(UserManager.getInstance().getUserUuid(), invitation_uuid);
        } else {
            observable = NetManager.getInstance().createService(FamilyNetApi.class)
                    .getFamilyInviteDetail(UserManager.getInstance().getUserUuid(), encrypted_ticket);
        }

        return observable
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onGetFamilyInviteDetailResponse(callBack, response);
                }, throwable -> {
                    onGetFamilyInviteDetailError(callBack, throwable);
                });
    }

    /**
     * page_number and page_size are passed straight through with no range check.
     */
    public static Disposable getFamilyList2(int page_number, int page_size, ResultCallback<FamilyListInfo> callBack) {
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .getFamilyList(page_number, page_size, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onGetFamilyListResponse(callBack, response);
                }, throwable -> {
                    onGetFamilyListError(callBack, throwable);
                });
    }

    /**
     * Invites people to family_uuid by phone number, as the current user.
     */
    public static Disposable inviteFamilyMembers(List<String> phoneNumberList, long family_uuid, ResultCallback<PhoneNumFamilyInviteResult> callBack) {
        HashMap<String, Object> requestData = new HashMap<>();
        // org.json turns the list into a JSON array, so a list of two strings is sent as
        // "mobiles":["…","…"].
        requestData.put("mobiles", phoneNumberList);
        requestData.put("user_uuid", UserManager.getInstance().getUserUuid());
        requestData.put("family_uuid", family_uuid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .inviteFamilyMemberFromPhoneNum(requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onInviteFamilyMembersResponse(callBack, response);
                }, throwable -> {
                    onInviteFamilyMembersError(callBack, throwable);
                });
    }

    /**
     * Only a response whose result_code is "success" and whose data is non-null counts; anything
     * else, a null response included, becomes onError. The callback gets the data before the
     * FamilyInviteAccept event is posted, and both that event and the join_family report are
     * skipped when callBack is null.
     */
    private static void onAcceptFamilyInviteResponse(ResultCallback<AcceptFamilyInviteResult> callBack, boolean fromScanQRCode, BaseResponse<AcceptFamilyInviteResult> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
                EventBus.getDefault().post(new FamilyInviteAccept(response.data, fromScanQRCode));
                // analytics
                Map<String, Object> map = new HashMap<>();
                map.put("family_uuid", response.data.family_uuid);
                map.put("invitation_uuid", response.data.invitation_uuid);
                Analytics.reportEvent("join_family", map);
            } else {
                // The server's result_code is not carried into this Throwable; the caller sees
                // only the message "null".
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * Turns two server result codes into UI feedback and stops there. DUPLICATE_JOIN_FAMILY shows
     * a dialog, or reports onSuccess(null) when succeedIfAlreadyJoined is set.
     * EXCEED_FAMILY_MEMBER_AMOUNT_LIMIT shows the server's detail text as a long toast. In those
     * cases onError is not called, while every other failure, HTTP or not, reaches onError wrapped
     * in a new Throwable whose cause is the original.
     */
    private static void onAcceptFamilyInviteError(boolean succeedIfAlreadyJoined, ResultCallback<AcceptFamilyInviteResult> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        // 加入过此家庭
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // optString never returns null, so a body without result_code matches neither code and
            // falls through to onError.
            JSONObject json = JsonUtils.parseErrorBody(httpException.response());
            LogUtils.debug("acceptAddFamilyInvite errorBody json=" + json);
            if ("DUPLICATE_JOIN_FAMILY".equals(json.optString("result_code"))) {
                if (!succeedIfAlreadyJoined) {
                    // The dialog needs a live Activity; without one the method returns silently,
                    // so neither a dialog nor a callback is seen.
                    Activity activity = ContextHolder.getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    ConfirmDialog2 dialog = new ConfirmDialog2(activity);
                    dialog.setTitle(R.string.join_the_family_yet);
                    dialog.setPositiveButtonText(R.string.i_known);
                    // The only button just dismisses the dialog; nothing else is attached to it.
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    // succeed
                    if (callBack != null) {
                        // onSuccess gets null here, so a caller that passes
                        // succeedIfAlreadyJoined=true must accept a null AcceptFamilyInviteResult.
                        callBack.onSuccess(null);
                    }
                    return;
                }
            } else if ("EXCEED_FAMILY_MEMBER_AMOUNT_LIMIT".equals(json.optString("result_code"))) {
                // The server's detail text is shown as it is, and no callback follows.
                ToastUtils.showLongToast(json.optString("detail"));
                return;
            }
        }

        if (callBack != null) {
            // The original error is wrapped, so a caller that needs the HttpException has to read
            // getCause().
            callBack.onError(new Throwable(throwable));
        }
    }

    /**
     * Same success rule as the other handlers: result_code "success" plus non-null data; with a
     * null callBack nothing happens at all.
     */
    private static void onChangeFamilyInfoResponse(ResultCallback<ChangeFamilyInfoResult> callBack, BaseResponse<ChangeFamilyInfoResult> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * Forwards first and logs afterwards; no result code gets special handling here.
     */
    private static void onChangeFamilyInfoError(ResultCallback<ChangeFamilyInfoResult> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * response.data is the Boolean answer itself; a null answer is treated as a failure, not as
     * false.
     */
    private static void onCheckJoinFamilyResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            if (callBack != null) {
                callBack.onSuccess(response.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * Checks that the HTTP response and its error body exist before parsing, so an HttpException
     * without a body goes straight to onError.
     */
    private static void onCheckJoinFamilyError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                JSONObject json = JsonUtils.parseErrorBody(httpException.response());
                LogUtils.debug("getFamilyInviteDetail errorBody json=" + json);
                // FAMILY_NOT_FOUND shows an informational dialog and returns without calling the
                // callback, so a caller waiting on it gets no signal.
                if ("FAMILY_NOT_FOUND".equals(json.optString("result_code"))) {
                    Activity activity = ContextHolder.getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    CommonDialog2 dialog = new CommonDialog2(activity);
                    dialog.setTitle(R.string.family_not_exist);
                    dialog.setMessage(R.string.family_not_exist_describe);
                    dialog.setPositiveButtonText(R.string.i_known);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }

        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
    }

    /**
     * The create_family_invitation report runs after the callback; if callBack.onSuccess throws,
     * the RxJava subscriber sends that exception to onCreateFamilyInviteError and the report is
     * skipped.
     */
    private static void onCreateFamilyInviteResponse(ResultCallback<CreateFamilyInviteResult> callBack, BaseResponse<CreateFamilyInviteResult> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
                // analytics
                Map<String, Object> map = new HashMap<>();
                map.put("family_uuid", response.data.family_uuid);
                map.put("invitation_uuid", response.data.invitation_uuid);
                Analytics.reportEvent("create_family_invitation", map);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onCreateFamilyInviteError(ResultCallback<CreateFamilyInviteResult> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * The new FamilyInfo goes to EventBus wrapped in FamilyInfoParam after the callback has run;
     * the post and the create_family report happen only when callBack is non-null.
     */
    private static void onCreateFamilyResponse(ResultCallback<FamilyInfo> callBack, BaseResponse<FamilyInfo> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
                EventBus.getDefault().post(new FamilyInfoParam(response.data));
                // analytics
                Map<String, Object> map = new HashMap<>();
                map.put("family_uuid", response.data.family_uuid);
                Analytics.reportEvent("create_family", map);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onCreateFamilyError(ResultCallback<FamilyInfo> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * Success depends on result_code alone; data may be null, and is then passed to onSuccess as
     * null.
     */
    private static void onDeleteFamilyMembersResponse(ResultCallback<DeleteFamilyMembersResult> callBack, BaseResponse<DeleteFamilyMembersResult> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (callBack != null) {
                callBack.onSuccess(response.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onDeleteFamilyMembersError(ResultCallback<DeleteFamilyMembersResult> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * The reply carries no payload, so success is always reported as true and any other outcome as
     * onError.
     */
    private static void onDissolveFamilyResponse(ResultCallback<Boolean> callBack, BaseResponseInfo info) throws Throwable {
        if (info != null && "success".equals(info.result_code)) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onDissolveFamilyError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * Needs data to be true as well as a "success" result_code; a data value of false goes to
     * onError like any failed response.
     */
    private static void onExitFamilyResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data) {
            if (callBack != null) {
                callBack.onSuccess(true);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onExitFamilyError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * Passes on a FamilyDetailInfo, the same type that changeFamilyInfo2 and uploadFamilyAvatar
     * take as input.
     */
    private static void onGetFamilyDetailResponse(ResultCallback<FamilyDetailInfo> callBack, BaseResponse<FamilyDetailInfo> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            if (callBack != null) {
                callBack.onSuccess(response.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * Shows the same not-exist dialog as onCheckJoinFamilyError, on the main thread because of
     * observeOn; every other error reaches the callback wrapped.
     */
    private static void onGetFamilyDetailError(ResultCallback<FamilyDetailInfo> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                JSONObject json = JsonUtils.parseErrorBody(httpException.response());
                LogUtils.debug("getFamilyDetail errorBody json=" + json);
                if ("FAMILY_NOT_FOUND".equals(json.optString("result_code"))) {
                    Activity activity = ContextHolder.getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    CommonDialog2 dialog = new CommonDialog2(activity);
                    dialog.setTitle(R.string.family_not_exist);
                    dialog.setMessage(R.string.family_not_exist_describe);
                    dialog.setPositiveButtonText(R.string.i_known);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }

        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
    }

    private static void onGetFamilyInviteDetailResponse(ResultCallback<GetFamilyInviteDetailResult> callBack, BaseResponse<GetFamilyInviteDetailResult> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            if (callBack != null) {
                callBack.onSuccess(response.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * A FAMILY_NOT_FOUND answer to an invitation lookup shows the same not-exist dialog and
     * suppresses the callback.
     */
    private static void onGetFamilyInviteDetailError(ResultCallback<GetFamilyInviteDetailResult> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                JSONObject json = JsonUtils.parseErrorBody(httpException.response());
                LogUtils.debug("getFamilyInviteDetail errorBody json=" + json);
                if ("FAMILY_NOT_FOUND".equals(json.optString("result_code"))) {
                    Activity activity = ContextHolder.getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    CommonDialog2 dialog = new CommonDialog2(activity);
                    dialog.setTitle(R.string.family_not_exist);
                    dialog.setMessage(R.string.family_not_exist_describe);
                    dialog.setPositiveButtonText(R.string.i_known);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }

        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
    }

    /**
     * The page data reaches the callback only when it is non-null.
     */
    private static void onGetFamilyListResponse(ResultCallback<FamilyListInfo> callBack, BaseResponse<FamilyListInfo> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            if (callBack != null) {
                callBack.onSuccess(response.data);
            }
        } else {
            if (callBack != null) {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * No result code gets special handling; every list failure is forwarded and logged.
     */
    private static void onGetFamilyListError(ResultCallback<FamilyListInfo> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * Reports invite_member_mobile with no properties, after the callback and only when callBack
     * is non-null.
     */
    private static void onInviteFamilyMembersResponse(ResultCallback<PhoneNumFamilyInviteResult> callBack, BaseResponse<PhoneNumFamilyInviteResult> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
                // analytics
                Analytics.reportEvent("invite_member_mobile", null);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * EXCEED_FAMILY_MEMBER_AMOUNT_LIMIT is shown as a long toast with the server's detail, and
     * handling ends without a callback; any other failure is forwarded.
     */
    private static void onInviteFamilyMembersError(ResultCallback<PhoneNumFamilyInviteResult> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            JSONObject json = JsonUtils.parseErrorBody(httpException.response());
            LogUtils.debug("inviteFamilyMemberFromPhoneNum errorBody json=" + json);
            if ("EXCEED_FAMILY_MEMBER_AMOUNT_LIMIT".equals(json.optString("result_code"))) {
                ToastUtils.showLongToast(json.optString("detail"));
                return;
            }
        }

        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
    }

    /**
     * The callback gets response.data, the server's Boolean, not the as_default value that was
     * sent.
     */
    private static void onSetDefaultFamilyResponse(ResultCallback<Boolean> callBack, BaseResponse<Boolean> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    private static void onSetDefaultFamilyError(ResultCallback<Boolean> callBack, Throwable throwable) throws Throwable {
        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
        LogUtils.error(throwable);
    }

    /**
     * Receives the result of the final changeFamilyInfo step of uploadFamilyAvatar, not of the
     * upload itself, which is why data is a ChangeFamilyInfoResult.
     */
    private static void onSetFamilyAvatarResponse(ResultCallback<ChangeFamilyInfoResult> callBack, BaseResponse<ChangeFamilyInfoResult> response) throws Throwable {
        if (callBack != null) {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                callBack.onSuccess(response.data);
            } else {
                callBack.onError(new Throwable("null"));
            }
        }
    }

    /**
     * A failure at any stage of the avatar chain (compression, upload or info change) ends here. A
     * "Constraint Violation" result code becomes a short toast with the server's detail and no
     * callback; other errors are forwarded wrapped.
     */
    private static void onSetFamilyAvatarError(ResultCallback<ChangeFamilyInfoResult> callBack, Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            JSONObject json = JsonUtils.parseErrorBody(httpException.response());
            LogUtils.debug("setFamilyAvatar errorBody json=" + json);
            if ("Constraint Violation".equals(json.optString("result_code"))) {
                ToastUtils.showShortToast(json.optString("detail"));
                return;
            }
        }

        if (callBack != null) {
            callBack.onError(new Throwable(throwable));
        }
    }

    /**
     * Deletes the whole avatar cache directory on the executor, not on the calling thread, which
     * is the main thread when reached from uploadFamilyAvatar's completion action.
     * getFamilyAvatarDir creates the directory first if needed, and deleteRecursively then removes
     * it together with the compressed files.
     */
    private static void cleanAvatarCache() throws Throwable {
        AsyncExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(new File(getFamilyAvatarDir()));
            }
        });
    }

    /**
     * Sends as_default as given, true or false, for family_uuid and the current user; the server's
     * Boolean answer is what reaches the callback.
     */
    public static Disposable setDefaultFamily2(final long family_uuid, boolean as_default, ResultCallback<Boolean> callBack) {
        // body args
        final HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("family_uuid", family_uuid);
        requestData.put("user_uuid", UserManager.getInstance().getUserUuid());
        requestData.put("as_default", as_default);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (new JSONObject(requestData)).toString());
        return NetManager.getInstance().createService(FamilyNetApi.class)
                .setDefaultFamily(requestBody)
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onSetDefaultFamilyResponse(callBack, response);
                }, throwable -> {
                    onSetDefaultFamilyError(callBack, throwable);
                });
    }

    // Compresses the image, uploads it, then saves the returned avatar into the family info.
    public static Disposable uploadFamilyAvatar(final FamilyDetailInfo familyDetailInfo, String imgPath, ResultCallback<ChangeFamilyInfoResult> callBack) {
        // Both inputs are logged before they are checked; if either is null, null is returned and
        // the callback is never called.
        LogUtils.debug("setFamilyAvatar   familyDetailInfo=" + familyDetailInfo);
        LogUtils.debug("setFamilyAvatar   imgPath=" + imgPath);
        if (familyDetailInfo == null) {
            return null;
        }
        if (imgPath == null) {
            return null;
        }

        // Luban's load takes a list, so the single path is wrapped in one.
        ArrayList<String> list = new ArrayList<>();
        list.add(imgPath);

        // fromArray with one argument emits that list as a single item, not each path. observeOn
        // before map moves compression and both requests onto the executor, the later subscribeOn
        // only governs where fromArray is subscribed, and the final observeOn brings the result to
        // the main thread.
        return io.reactivex.rxjava3.core.Observable.fromArray(list)
                .observeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> list) throws Exception {
                        // get() compresses synchronously and writes its output into the avatar
                        // cache directory; an IOException it throws fails the whole stream and
                        // ends in onSetFamilyAvatarError.
                        return Luban.with(ContextHolder.getContext())
                                .setTargetDir(getFamilyAvatarDir())
                                .load(list)
                                .get();
                    }
                })
                .flatMap(new Function<List<File>, io.reactivex.rxjava3.core.Observable<BaseResponse<String>>>() {
                    @Override
                    public io.reactivex.rxjava3.core.Observable<BaseResponse<String>> apply(List<File> files) throws Throwable {
                        if (files == null || files.size() == 0) {
                            return null;
                        }
                        // upload img
                        File file = files.get(0);
                        // Only the first compressed file is uploaded, as a multipart part named
                        // "avatar" that keeps the compressed file's name.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part partFile = MultipartBody.Part.createFormData("avatar", file.getName(), requestBody);
                        HashMap<String, RequestBody> map = new HashMap<>();
                        map.put("user_uuid", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(UserManager.getInstance().getUserUuid())));

                        // The family and the user are passed as arguments next to the file; the
                        // BaseResponse<String> from this call feeds the next step.
                        io.reactivex.rxjava3.core.Observable<BaseResponse<String>> observable = NetManager.getInstance().createService(FamilyNetApi.class)
                                .setFamilyAvatar(familyDetailInfo.family_uuid, UserManager.getInstance().getUserUuid(), partFile);
                        return observable;
                    }
                })
                .flatMap(new Function<BaseResponse<String>, io.reactivex.rxjava3.core.Observable<BaseResponse<ChangeFamilyInfoResult>>>() {
                    // Builds the same update body as changeFamilyInfo2, but takes family_avatar
                    // from the upload response and every other field from familyDetailInfo as it
                    // was when uploadFamilyAvatar was called.
                    @Override
                    public io.reactivex.rxjava3.core.Observable<BaseResponse<ChangeFamilyInfoResult>> apply(BaseResponse<String> stringBaseResponse) throws Throwable {
                        // change family avatar
                        final HashMap<String, Object> requestData = new HashMap<>();
                        requestData.put("family_uuid", familyDetailInfo.family_uuid);
                        requestData.put("family_name", familyDetailInfo.family_name);
                        // The upload response's data string becomes the new avatar value.
                        requestData.put("family_avatar", stringBaseResponse.data);
                        requestData.put("invite_privilege", familyDetailInfo.invite_privilege);
                        requestData.put("updator_uuid", UserManager.getInstance().getUserUuid());
                        requestData.put("user_family_nickname", familyDetailInfo.user_family_nickname);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                                (new JSONObject(requestData)).toString());

                        io.reactivex.rxjava3.core.Observable<BaseResponse<ChangeFamilyInfoResult>> observable = NetManager.getInstance().createService(FamilyNetApi.class)
                                .changeFamilyInfo(familyDetailInfo.family_uuid, requestBody);
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Receives the single ChangeFamilyInfoResult response from the update step.
                    onSetFamilyAvatarResponse(callBack, response);
                }, throwable -> {
                    onSetFamilyAvatarError(callBack, throwable);
                }, () -> {
                    // The cache is cleared only after normal completion; if any stage errors, this
                    // action never runs and the compressed files stay in the directory until a
                    // later successful upload clears it.
                    cleanAvatarCache();
                });
    }
}
