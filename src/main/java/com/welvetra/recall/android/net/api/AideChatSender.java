/*
 * Sends a chat message or event to the Aide service and reports the typed result through a
 * ResultCallback. sendAideChat builds a JSON body and gets AideNetApi from NetManager. It runs the
 * request on the AsyncExecutors executor, then switches to the Android main thread, where
 * handleChatResponse or handleChatError passes the outcome to the callback. The returned
 * Disposable is the caller's handle for cancelling delivery.
 */
package com.welvetra.recall.android.net.api;

import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Aide 聊天请求工具类
 */
public class AideChatSender {

    /**
     * 发送消息、事件给Aide
     */
    public static Disposable sendAideChat(long session_uuid, String message, int type,
                                          final ResultCallback<AideChatResult> callBack) {
        Map<String, Object> bodyMap = new HashMap<>();
        // A session_uuid of zero or below leaves the key out of the body entirely; for example, 0
        // gives a body holding only user_uuid, message and type.
        if (session_uuid > 0) {
            bodyMap.put("session_uuid", session_uuid);
        }
        bodyMap.put("user_uuid", UserManager.getInstance().getUserUuid());
        bodyMap.put("message", message);
        bodyMap.put("type", type);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject(bodyMap).toString());
        AideNetApi netApi = NetManager.getInstance().createService(AideNetApi.class);
        // The request itself runs on the executor, while observeOn moves both handlers, and so
        // both callback methods, onto the Android main thread.
        return netApi.chat(requestBody).subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> handleChatResponse(callBack, baseResponse),
                        throwable -> handleChatError(callBack, throwable));
    }

    private static void handleChatResponse(ResultCallback<AideChatResult> callBack,
                                           BaseResponse<AideChatResult> response) throws Throwable {
        // With no callback the request still runs, but its result is dropped here.
        if (null == callBack) {
            return;
        }
        // Any of three conditions counts as failure: no response, a result_code other than the
        // exact string success, or missing data. All three report the same Throwable with the
        // literal message "null", so the callback cannot tell them apart.
        if (response == null || !"success".equals(response.result_code) || null == response.data) {
            callBack.onError(new Throwable("null"));
            return;
        }
        callBack.onSuccess(response.data);
    }

    private static void handleChatError(ResultCallback<AideChatResult> callBack, Throwable error) throws Throwable {
        // Transport and parsing errors are logged first and then forwarded unwrapped, unlike the
        // wrapping done in ChildPhotosFetcher.
        LogUtils.logError(error);
        if (null != callBack) {
            callBack.onError(error);
        }
    }

}
