/*
 * Connects observers to AlertApi calls. Each public method passes its arguments and a
 * ResultCallback to one AlertApi method, and the callback writes the outcome into one of the
 * public MutableLiveData fields. On success, create, delete, edit and status change also post
 * AlertListChangedEvent on the default EventBus and report an analytics event tagged with the
 * current user uuid. Create and edit also post AlertSavedEvent. Delete and edit then patch the
 * matching cached AlertInfo row through AideMsgDatabase's executor, rewriting its JSON content.
 * Failures publish null, false or 0 into the field, most of them with a toast.
 */
package com.welvetra.recall.android.alert;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;
import com.welvetra.recall.android.aide.db.AlertConstants;
import com.welvetra.recall.android.aide.db.AlertInfo;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.AlertApi;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.AlertListInfo;
import com.welvetra.recall.android.net.bean.AlertRecentInfo;
import com.welvetra.recall.android.publish.net.bean.AddressPage;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.EditAlertLocationEvent;
import app.payload.EditAlertFamilyEvent;
import event.AlertListChangedEvent;
import app.payload.EditAlertTipEvent;
import event.AlertSavedEvent;
import app.payload.EditAlertTitleOrRemarkEvent;
import app.payload.EditAlertTimeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Each LiveData field is written only from callbacks, so its value arrives some time after the
 * matching method returns. Because setValue is used rather than postValue, those callbacks have to
 * run on the main thread. Two fields share AlertDetailInfo but carry separate flows: statusDetail
 * is fed by updateAlertStatus and reminderDetail by loadReminderDetail.
 */
public class AlertViewModel extends ViewModel {

    public MutableLiveData<AlertListInfo> alertList = new MutableLiveData<>();

    public MutableLiveData<AlertRecentInfo> recentAlerts = new MutableLiveData<>();

    /**
     * Receives the Boolean from deleteAlerts on success and null on error, so observers must treat
     * null and false as different outcomes.
     */
    public MutableLiveData<Boolean> batchResult = new MutableLiveData<>();

    public MutableLiveData<AlertDetailInfo> statusDetail = new MutableLiveData<>();

    public MutableLiveData<AlertDetailInfo> reminderDetail = new MutableLiveData<>();

    public MutableLiveData<Boolean> saveResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
    public MutableLiveData<AddressPage> searchResult = new MutableLiveData<>();
    /**
     * Holds the Long returned to createAlert on success; on error it is set to 0, which is the
     * only failure marker this field carries.
     */
    public MutableLiveData<Long> createdUuid = new MutableLiveData<>();

    /**
     * On success this publishes the returned value, shows a toast, posts both the list-changed and
     * saved events, and then reports create_todo with create_way always set to the manual label.
     */
    public void createAlert(AlertCreateRequest request){
        AlertApi.s(request, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long response) {
                createdUuid.setValue(response);
                ToastUtils.showShortToastRes(R.string.create_success_tip);

                EventBus.getDefault().post(new AlertListChangedEvent());
                EventBus.getDefault().post(new AlertSavedEvent());

                if(request==null)return;
                Map<String,Object> properties =new HashMap<>();
                properties.put("user_uuid", UserManager.getInstance().getUserUuid());
                if(request.reminder.type==1){ //生日
                    properties.put("todo_type","生日");
                }else  if(request.reminder.type==2){  //待办
                    properties.put("todo_type","待办");
                }
                properties.put("create_way","手动");
                Analytics.reportEvent("create_todo",properties);

            }

            @Override
            public void onError(Throwable throwable) {
                createdUuid.setValue(0L);
                ToastUtils.showShortToastRes(R.string.operation_fail_tip);
            }
        });
    }

    public void deleteAlert(int type,long reminderUuid){
        AlertApi.t(reminderUuid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                deleteResult.setValue(true);

                EventBus.getDefault().post(new AlertListChangedEvent());

                Map<String,Object> properties =new HashMap<>();
                properties.put("user_uuid", UserManager.getInstance().getUserUuid());
                if(type==1){ //生日
                    properties.put("todo_type","生日");
                }else  if(type==2){  //待办
                    properties.put("todo_type","待办");
                }
                Analytics.reportEvent("delete_todo",properties);



                // The cached row is patched later on the database executor, after deleteResult and
                // the list event are already published. Observers can therefore react before the
                // cache reflects the delete.
                AideMsgDatabase.execute(new Runnable() {
                    @Override
                    public void run() {
                        long t = System.currentTimeMillis();
                        AlertInfo alertInfo = AideMsgDatabase.getInstance().getAlertInfoDao().getByReminderUuid(reminderUuid);
                        LogUtils.d("deleteAlertBirthday alertBirthday1="  +alertInfo);
                        // A missing cached row just means there is nothing to patch, so the task
                        // ends quietly.
                        if(alertInfo==null)return;

                        // The row is soft-deleted. Its JSON content is parsed into the bean for
                        // its type, the deleted flag is set, and the bean is serialized back. The
                        // row is then updated in place, not removed. A row of any other type is
                        // written back with its content unchanged.
                        Gson gson = new Gson();
                        if(alertInfo.type==AlertConstants.TYPE_BIRTHDAY){
                            AideChatResult.BirthdayInfo birthdayInfo = gson.fromJson(alertInfo.content, AideChatResult.BirthdayInfo.class);
                            birthdayInfo.deleted =true;
                            alertInfo.content  =gson.toJson(birthdayInfo);
                        }else  if(alertInfo.type==AlertConstants.TYPE_TODO){
                            AideChatResult.ReminderInfo reminderInfo = gson.fromJson(alertInfo.content, AideChatResult.ReminderInfo.class);
                            reminderInfo.deleted =true;
                            alertInfo.content  =gson.toJson(reminderInfo);
                        }


                        AideMsgDatabase.getInstance().getAlertInfoDao().update(alertInfo);

                        LogUtils.d("time= " + (System.currentTimeMillis() -t));
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                deleteResult.setValue(false);
                ToastUtils.showShortToastRes(R.string.delete_alert_fail_tip);
            }
        });

    }

    /**
     * Only the parts of editRequest that are non-null count as edited. Each one posts its own
     * event, adds a label to edit_type, and is copied into the cached row on the executor.
     */
    public void editAlert(long reminderUuid,AlertDetailEditeRequest editRequest){
        AlertApi.u(reminderUuid,editRequest, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                saveResult.setValue(true);
                ToastUtils.showShortToastRes(R.string.save_success_tip);
                EventBus.getDefault().post(new AlertListChangedEvent());
                EventBus.getDefault().post(new AlertSavedEvent());

                if(editRequest==null)return;
                // Every label is appended followed by a full-width comma. The trailing comma is
                // cut off before reporting.
                StringBuilder editTypeBuilder =new StringBuilder();
                // One EditAlertTitleOrRemarkEvent is posted for each of title and remark that is present,
                // so an edit that changes both posts it twice.
                if(editRequest.reminder!=null && editRequest.reminder.title!=null){
                        EventBus.getDefault().post(new EditAlertTitleOrRemarkEvent(editRequest,reminderUuid));
                        editTypeBuilder.append("标题").append("，");
                }
                if(editRequest.reminder!=null && editRequest.reminder.remark!=null){
                    EventBus.getDefault().post(new EditAlertTitleOrRemarkEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("备注").append("，");
                }

                //重复时间
                if(editRequest.reminder!=null && editRequest.reminder.event_time!=null){
                    EventBus.getDefault().post(new EditAlertTimeEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("时间").append("，");
                    editTypeBuilder.append("重复").append("，");
                }


                // advance_remind_seconds is a field of the request itself, not of reminder, so it
                // is checked without the reminder null guard.
                if(editRequest.advance_remind_seconds!=null){
                    EventBus.getDefault().post(new EditAlertTipEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("提醒").append("，");
                }

                if(editRequest.reminder!=null && editRequest.reminder.address!=null){
                    EventBus.getDefault().post(new EditAlertLocationEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("地点").append("，");
                }

                if(editRequest.reminder_family_member!=null){
                    EventBus.getDefault().post(new EditAlertLocationEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("地点").append("，");
                }

                if(editRequest.reminder_family_member!=null){
                    EventBus.getDefault().post(new EditAlertFamilyEvent(editRequest,reminderUuid));
                    editTypeBuilder.append("家庭").append("，");
                }


                Map<String,Object> properties = new HashMap<>();
                properties.put("user_uuid", UserManager.getInstance().getUserUuid());
                if(editRequest.type==1){ //生日
                    properties.put("todo_type","生日");
                }else  if(editRequest.type==2){  //待办
                    properties.put("todo_type","待办");
                }
                // Worked example: a request with a title and an event_time builds 标题，时间，重复， here.
                // Deleting the last char gives 标题，时间，重复. If nothing was edited, edit_type is left
                // out of the properties entirely.
                if(editTypeBuilder.length()>0){
                    editTypeBuilder.deleteCharAt(editTypeBuilder.length() - 1);
                    properties.put("edit_type", editTypeBuilder.toString());
                }


                Analytics.reportEvent("edit_todo", properties);

                // The task reads editRequest and reminderUuid from the enclosing call when it runs
                // on the executor thread. Any change made to the request object after editAlert
                // returns can therefore still end up in the cached row.
                AideMsgDatabase.execute(new Runnable() {
                    @Override
                    public void run() {
                        long t = System.currentTimeMillis();
                        AlertInfo alertInfo = AideMsgDatabase.getInstance().getAlertInfoDao().getByReminderUuid(reminderUuid);
                        LogUtils.d("editeReminder alertBirthday1="  +alertInfo);
                        if(alertInfo==null)return;

                        Gson gson = new Gson();
                        // Birthday rows take only three edits: the title, stored as username; the
                        // date, via calendar_type, month and day; and advance_remind_seconds.
                        // Remark, address and family edits are not copied into a birthday row.
                        if(alertInfo.type==AlertConstants.TYPE_BIRTHDAY){
                                AideChatResult.BirthdayInfo birthdayInfo = gson.fromJson(alertInfo.content, AideChatResult.BirthdayInfo.class);
                                if(editRequest.reminder != null && editRequest.reminder.title!=null){
                                    birthdayInfo.username =editRequest.reminder.title;
                                }

                                if(editRequest.reminder != null && editRequest.reminder.event_time!=null){
                                    birthdayInfo.calendar_type = editRequest.reminder.calendar_type.intValue();
                                    birthdayInfo.month = editRequest.reminder.event_time.month;
                                    birthdayInfo.day = editRequest.reminder.event_time.day;
                                }

                                if(editRequest.advance_remind_seconds!=null){
                                        birthdayInfo.advance_remind_seconds = editRequest.advance_remind_seconds;
                                }

                                alertInfo.content  =gson.toJson(birthdayInfo);
                        }else  if(alertInfo.type==AlertConstants.TYPE_TODO){
                                AideChatResult.ReminderInfo reminderInfo = gson.fromJson(alertInfo.content, AideChatResult.ReminderInfo.class);
                                if(editRequest.reminder != null  && editRequest.reminder.title!=null){
                                    reminderInfo.title =editRequest.reminder.title;
                                }

                                if(editRequest.reminder != null  && editRequest.reminder.remark!=null){
                                    reminderInfo.remark =editRequest.reminder.remark;
                                }
                                if(editRequest.reminder != null  && editRequest.reminder.address!=null){
                                    reminderInfo.address =editRequest.reminder.address;
                                }

                                if(editRequest.reminder != null && editRequest.reminder.event_time!=null){
                                     // clear_event_time is consulted only when event_time is
                                     // present. It decides whether that time is applied or
                                     // cleared, and clearing also resets repetition_frequency to
                                     // 0.
                                     if(editRequest.clear_event_time) {
                                         reminderInfo.event_time = null;
                                         reminderInfo.repetition_frequency=0;
                                     }else {
                                         // A fresh EventTime is built and filled field by field
                                         // from the request's event_time, down to the second,
                                         // rather than sharing the request's object.
                                         reminderInfo.event_time = new AideChatResult.EventTime();
                                         reminderInfo.event_time.year = editRequest.reminder.event_time.year;
                                         reminderInfo.event_time.month = editRequest.reminder.event_time.month;
                                         reminderInfo.event_time.day = editRequest.reminder.event_time.day;
                                         reminderInfo.event_time.hour = editRequest.reminder.event_time.hour;
                                         reminderInfo.event_time.minute = editRequest.reminder.event_time.minute;
                                         reminderInfo.event_time.second = editRequest.reminder.event_time.second;

                                         reminderInfo.repetition_frequency = editRequest.reminder.repetition_frequency;
                                     }
                                }



                                // shared_family is created on demand when the cached reminder has
                                // none. All three family fields are then overwritten from the
                                // request, including as_default.
                                if(editRequest.reminder_family_member != null){
                                    if(reminderInfo.shared_family==null){
                                        reminderInfo.shared_family =new AideChatResult.SharedFamily();
                                    }
                                    reminderInfo.shared_family.family_uuid =editRequest.reminder_family_member.family_uuid;
                                    reminderInfo.shared_family.family_name  =editRequest.reminder_family_member.family_name;
                                    reminderInfo.shared_family.as_default  =editRequest.reminder_family_member.as_default;
                                }
                                alertInfo.content  =gson.toJson(reminderInfo);
                        }

                        AideMsgDatabase.getInstance().getAlertInfoDao().update(alertInfo);

                        LogUtils.d("time= " + (System.currentTimeMillis() -t));
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                saveResult.setValue(false);
                ToastUtils.showShortToastRes(R.string.operation_fail_tip);
            }
        });
    }

    /**
     * Failure publishes null with no toast, so observers cannot tell an error from an empty result
     * by this field alone.
     */
    public  void  loadRecentAlerts(){
        AlertApi.v(new ResultCallback<AlertRecentInfo>() {
            @Override
            public void onSuccess(AlertRecentInfo response) {
                recentAlerts.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                recentAlerts.setValue(null);
            }
        });
    }

    /**
     * On failure, null is published first. An HttpException then has its error body parsed as
     * JSON, and a toast appears only when result_code is REMINDER_NOT_FOUND. Any other throwable
     * type shows the generic fetch-failure toast. Other HTTP result codes show nothing.
     */
    public void  loadReminderDetail(long reminder_uuid){
        AlertApi.w(reminder_uuid, new ResultCallback<AlertDetailInfo>() {
            @Override
            public void onSuccess(AlertDetailInfo response) {
                reminderDetail.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                reminderDetail.setValue(null);

                if(throwable instanceof HttpException){
                    try {
                        HttpException httpException = (HttpException) throwable;
                        // Reading the error body or parsing it as JSON can fail. Any such
                        // exception is caught and only logged, so a malformed body leaves the user
                        // without a toast.
                        JSONObject errorBody = new JSONObject(httpException.response().errorBody().string());
                        LogUtils.d("getReminderDetail errorBody json=" + errorBody);
                        //{"result_code":"REMINDER_NOT_FOUND"}
                        String result_code = errorBody.optString("result_code");
                        if("REMINDER_NOT_FOUND".equals(result_code)){ //通知用户"代办不存在"
                            ToastUtils.showShortToastRes(R.string.reminder_not_found_tip);
                        }
                    }catch (Exception e){
                        LogUtils.e(e);
                    }
                }else {
                    ToastUtils.showShortToastRes(R.string.get_alert_fail_tip);
                }

            }
        });
    }

    /**
     * All three arguments go straight to AlertApi.x. Each response replaces alertList's previous
     * value rather than merging with it, and an error replaces it with null plus a toast.
     */
    public void loadAlertList(int type,int status,long last_reminder_uuid){
        AlertApi.x(type, status, last_reminder_uuid, new ResultCallback<AlertListInfo>() {
            @Override
            public void onSuccess(AlertListInfo response) {
                alertList.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                alertList.setValue(null);
                ToastUtils.showShortToastRes(R.string.get_alert_fail_tip);
            }
        });
    }

    /**
     * Unlike deleteAlert, this posts no events, reports no analytics and leaves cached AlertInfo
     * rows untouched.
     */
    public void deleteAlerts(List<Long> reminder_uuids){
        AlertApi.y(reminder_uuids, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                batchResult.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                batchResult.setValue(null);
                ToastUtils.showShortToastRes(R.string.operation_fail_tip);
            }
        });
    }
    /**
     * Arguments pass through unchanged. Failure publishes null without a toast.
     */
    public void searchAddress(String keyword, String location,int page_size,int page_number){
        AlertApi.R(keyword,location,page_size,page_number, new ResultCallback<AddressPage>() {
            @Override
            public void onSuccess(AddressPage response) {
                searchResult.setValue(response);
            }
            @Override
            public void onError(Throwable throwable) {
                searchResult.setValue(null);
            }
        });
    }

    public void updateAlertStatus(long reminderUuid,long status){
        AlertApi.S(reminderUuid, status, new ResultCallback<AlertDetailInfo>() {
            @Override
            public void onSuccess(AlertDetailInfo response) {
                // The response is tagged with the uuid this call was made for before publishing,
                // so an observer of statusDetail can match it to the right item. This also means a
                // null response would fail here.
                response.set_status_reminder_uuid =reminderUuid;
                statusDetail.setValue(response);

                // Every successful status change posts the list event, whatever the new status is.
                EventBus.getDefault().post(new AlertListChangedEvent());

                if(status==2){
                    Map<String,Object> properties =new HashMap<>();
                    properties.put("user_uuid", UserManager.getInstance().getUserUuid());
                    properties.put("todo_type","待办");
                    Analytics.reportEvent("done_todo",properties);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failure publishes null and shows the generic operation-failed toast. No events
                // are posted on this path.
                statusDetail.setValue(null);
                ToastUtils.showShortToastRes(R.string.operation_fail_tip);
            }
        });
    }

}
