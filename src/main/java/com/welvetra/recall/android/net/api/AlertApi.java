package com.welvetra.recall.android.net.api;

import com.google.gson.Gson;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.AlertListInfo;
import com.welvetra.recall.android.net.bean.AlertRecentInfo;
import com.welvetra.recall.android.publish.net.bean.AddressPage;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Reminder requests over AlertNetApi for the current user, delivered on the main thread. A reply
 * counts as success when result_code is "success" and data is present; anything else reaches
 * onError, HTTP errors as the HttpException itself so callers can read its body.
 */
public class AlertApi {

    /**
     * A service is asked of NetManager on every call.
     */
    private static AlertNetApi api() {
        return NetManager.getInstance().createService(AlertNetApi.class);
    }

    /**
     * Gson leaves null fields out of the body by default. A request object with an unset field
     * sends no key for it.
     */
    private static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
    }

    /**
     * Subscribes at once on the io scheduler and hands both outcomes to the main thread. Disposing
     * the returned Disposable before the reply arrives means neither callback runs.
     */
    private static <T> Disposable call(Observable<BaseResponse<T>> observable, ResultCallback<T> callback) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // All three must hold. A reply with result_code "success" but no data still
                    // fails, and reaches onError with the message "success".
                    if (response != null && "success".equals(response.result_code) && response.data != null) {
                        callback.onSuccess(response.data);
                    } else {
                        callback.onError(new Throwable(response == null ? "null" : response.result_code));
                    }
                }, callback::onError);
    }

    /**
     * Creates a reminder; the result is its uuid.
     */
    public static Disposable s(AlertCreateRequest request, ResultCallback<Long> callback) {
        return call(api().createReminder(json(request)), callback);
    }

    /**
     * Deletes a reminder as the current user, whose uuid is read when the call is made.
     */
    public static Disposable t(long reminderUuid, ResultCallback<Boolean> callback) {
        return call(api().deleteReminder(reminderUuid, UserManager.getInstance().getUserUuid()), callback);
    }

    /**
     * Edits a reminder; editRequest goes as the JSON body.
     */
    public static Disposable u(long reminderUuid, AlertDetailEditeRequest editRequest, ResultCallback<Boolean> callback) {
        return call(api().editeReminder(reminderUuid, json(editRequest)), callback);
    }

    /**
     * The reminders shown on the home page.
     */
    public static Disposable v(ResultCallback<AlertRecentInfo> callback) {
        // The user uuid is read at call time. A user switch before this call changes whose
        // reminders come back.
        return call(api().getRecentRemindersList(UserManager.getInstance().getUserUuid()), callback);
    }

    public static Disposable w(long reminderUuid, ResultCallback<AlertDetailInfo> callback) {
        return call(api().getReminderDetail(reminderUuid, UserManager.getInstance().getUserUuid()), callback);
    }

    /**
     * One page of reminders filtered by type and status, after lastReminderUuid.
     */
    public static Disposable x(int type, int status, long lastReminderUuid, ResultCallback<AlertListInfo> callback) {
        return call(api().getRemindersList(UserManager.getInstance().getUserUuid(), type, status, lastReminderUuid), callback);
    }

    /**
     * Takes several reminders off the list at once (the ignore call, body {reminder_uuids}).
     */
    public static Disposable y(List<Long> reminderUuids, ResultCallback<Boolean> callback) {
        // The list goes as a JSON array under one key, e.g. {"reminder_uuids":[12,15]}.
        Map<String, Object> body = new HashMap<>();
        body.put("reminder_uuids", reminderUuids);
        return call(api().ignoreReminder(UserManager.getInstance().getUserUuid(), json(body)), callback);
    }

    /**
     * Searches points of interest by keyword near location.
     */
    public static Disposable R(String keyword, String location, int pageSize, int pageNumber, ResultCallback<AddressPage> callback) {
        return call(api().searchPoi(keyword, location, pageSize, pageNumber), callback);
    }

    /**
     * Sets a to-do's done status (2 done); the result is the updated reminder.
     */
    public static Disposable S(long reminderUuid, long status, ResultCallback<AlertDetailInfo> callback) {
        // status goes as a JSON number next to the user's uuid, e.g. 2 to mark the to-do done.
        Map<String, Object> body = new HashMap<>();
        body.put("user_uuid", UserManager.getInstance().getUserUuid());
        body.put("status", status);
        return call(api().setReminderStatus(reminderUuid, json(body)), callback);
    }
}
