/*
 * Shows one to-do reminder for editing, loaded by the uuid passed in the launching intent, and
 * sends only the changed fields back through AlertViewModel. The reminderDetail LiveData drives
 * every redraw. Text watchers and picker results write into alertDetailInfo and then push it back
 * through setValue, while each change is also collected in one shared edit request. Saving
 * compares the fields against the recorded original title and remark, sends the request, and on
 * success may offer to notify the linked family before closing. Status toggling, deletion and back
 * navigation run through their own observers and dialogs.
 */
package com.welvetra.recall.android.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityEditAlertTodoBinding;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.family.SelectFamilyListActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AlertNetApi;
import com.welvetra.recall.android.net.bean.AlertDetailEditeRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.ui.loc.SelectCurrentLocActivity;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.CommonDialog;
import com.welvetra.recall.android.view.ConfirmDialog;

import app.payload.DeleteAlertEvent;
import events.ReminderStatusChangedEvent;
import app.payload.ReminderUuidParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Pickers are started for a result with request codes 201 (time), 160 (location) and 202 (family),
 * and onActivityResult matches on these same numbers.
 */
public class EditAlertTodoActivity extends BaseActivity {
    public ActivityEditAlertTodoBinding binding;
    public AlertViewModel alertViewModel;
    public FamilyViewModel familyViewModel;
    /**
     * Read from the "reminder_uuid" intent extra, and left at 0 when the extra is absent. It is
     * the id used for loading, saving and deleting.
     */
    public long reminderUuid;
    /**
     * 当前更新数据，用作后面依次更新请求数据的基础。
     */
    public AlertDetailInfo alertDetailInfo;
    /**
     * Pending changes waiting to be saved. Null means nothing is pending. It is created on demand
     * by getOrCreateEditRequest, shared by every handler that records a change, and reset to null
     * after a successful save or a status change.
     */
    public AlertDetailEditeRequest editRequest;
    /**
     * Baseline the text fields are compared against. It is set only on the first detail load,
     * because of the null checks in the detail observer, and is reset after a successful save.
     */
    public String originalTitle;
    public String originalRemark;

    /**
     * 检查是否有未保存的修改
     */
    public boolean hasUnsavedChanges() {
        // Any pending request counts as a change. A non-empty title that differs from the original
        // also counts, so clearing the title is never a change on its own. A remark differing from
        // the original, with a null original read as "", counts too. For example, an original
        // remark of null and an empty remark field compare equal, so that case is not a change.
        String currentTitle = binding.todoName.getText().toString();
        String currentRemark = binding.remark.getText().toString();
        
        // 检查数据是否发生变化
        return editRequest != null ||
               (!TextUtils.isEmpty(currentTitle) && !currentTitle.equals(originalTitle)) ||
               !currentRemark.equals(originalRemark == null ? "" : originalRemark);
    }
    
    /**
     * 处理系统返回键和标题栏返回按钮的点击事件
     */
    public void handleBackNavigation() {
        // Used by the title bar back button and by onBackPressed, so both paths apply the same
        // unsaved-changes check.
        if (!hasUnsavedChanges()) {
            // 没有修改，直接退出
            finish();
        } else {
            // 有未保存的修改，询问用户是否退出
            showExitConfirmDialog();
        }
    }
    public CommonDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_alert_todo);
        // Needed so the layout's bindings to the view models' LiveData update while this activity
        // is alive.
        binding.setLifecycleOwner(this);
        alertViewModel = new ViewModelProvider(this).get(AlertViewModel.class);
        binding.setAlertViewModel(alertViewModel);
        familyViewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(familyViewModel);
        if (getIntent() != null) {
            reminderUuid = getIntent().getLongExtra("reminder_uuid", 0L);
        }
        binding.titleBar.setTitle(R.string.alert0);
        // 设置返回按钮点击监听器
        binding.titleBar.setOnBackClickListener(v -> handleBackNavigation());
        binding.titleBar.setRightButtonText(R.string.save);
        // The save button first exits without a request when nothing changed. Otherwise it
        // completes the shared request with the title and remark and hands it to the view model.
        // The result arrives later through saveResult.
        binding.titleBar.setOnRightButtonClickListener(v -> {
            // 使用相同的逻辑处理保存按钮点击
            if (!hasUnsavedChanges()) {
                // 没有修改，直接退出
                finish();
                return;
            }
            
            {
                // Reuses any request already holding time, location or family changes, so one save
                // sends all of them together.
                AlertDetailEditeRequest request = getOrCreateEditRequest();
                request.type = 2;
                
                // 只有在数据发生变化时才添加到请求中
                if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                    // Title and remark are added only once the detail has loaded. The reminder
                    // part is created only if missing, so fields set earlier in the session are
                    // kept.
                    if (request.reminder == null) {
                        request.reminder = new AlertDetailEditeRequest.Reminder();
                    }
                    
                    String currentTitle = binding.todoName.getText().toString();
                    // An empty title is never put into the request, matching hasUnsavedChanges,
                    // which ignores an empty title.
                    if (!TextUtils.isEmpty(currentTitle) && 
                            !currentTitle.equals(originalTitle)) {
                        request.reminder.title = currentTitle;
                    }
                    
                    String currentRemark = binding.remark.getText().toString();
                    // A remark cleared to "" is still sent when the original was non-empty, so the
                    // remark can be removed on the server.
                    if (!currentRemark.equals(originalRemark == null ? "" : originalRemark)) {
                        request.reminder.remark = currentRemark;
                    }
                }
            }
            
            // Sends the editRequest field rather than the local variable. Both are the same
            // object, because getOrCreateEditRequest stored it in the field.
            alertViewModel.editAlert(reminderUuid, editRequest);
        });
        
        alertViewModel.saveResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // On failure the pending request and baselines stay as they are, so pressing save
                // again resends the same changes.
                if (!success) return;

                {
                    // The text watchers have already copied the typed title and remark into
                    // alertDetailInfo.reminder. The new baseline therefore equals what was just
                    // saved, and hasUnsavedChanges goes back to false.
                    editRequest = null;
                    
                    // 更新原始数据记录
                    if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                        originalTitle = alertDetailInfo.reminder.title;
                        originalRemark = alertDetailInfo.reminder.remark;
                    } else {
                        originalTitle = null;
                        originalRemark = null;
                    }
                }

                // 关联了家庭时询问是否通知家庭成员
                if (alertDetailInfo != null && alertDetailInfo.reminder_family_member != null
                        && alertDetailInfo.reminder_family_member.family_uuid > 0
                        && alertDetailInfo.families != null && alertDetailInfo.families.size()
                        > 0) {
                    // Shown only when the reminder has a family uuid above 0 and at least one
                    // family entry. Each of the three buttons reports the save_todo event with its
                    // own save_type.
                    CommonDialog dialog = new CommonDialog(EditAlertTodoActivity.this);
                    dialog.setTitle(R.string.notify_family_update_alert);
                    dialog.setPositiveButtonText(R.string.notify);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going by Android's Dialog behaviour, cancel() runs the cancel
                            // listener set below, so choosing to notify also closes this screen.
                            dialog.cancel();
                            if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                                // The request runs on the shared executor and its result is
                                // handled on the main thread, so toasts and the event post happen
                                // on the UI thread.
                                NetManager.getInstance().createService(AlertNetApi.class).notifyFamily
                                        (alertDetailInfo.reminder.reminder_uuid,
                                                UserManager.getInstance().getUserUuid(), 2L)
                                        .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(baseResponse -> {
                                            // A null response, a result code other than "success",
                                            // or a data value that is not true are all shown as
                                            // failure. data is unboxed straight from Boolean.
                                            if (baseResponse == null || !"success".equals
                                                    (baseResponse.result_code) ||
                                                    !baseResponse.data) {
                                                ToastUtils.showLongToastRes(R.string
                                                        .operation_fail);
                                                return;
                                            }
                                            // Only on a confirmed success are the reminder event
                                            // posted and the reminder marked through AlertUtils.
                                            EventBus.getDefault().post(new ReminderUuidParam
                                                    (alertDetailInfo.reminder.reminder_uuid));
                                            AlertUtils.markFamilyNotifyYet(alertDetailInfo
                                                    .reminder.reminder_uuid);
                                        }, throwable -> {
                                            ToastUtils.showLongToastRes(R.string
                                                    .operation_fail_tip);
                                            LogUtils.error(throwable);
                                        });
                                // Reported as soon as the call is subscribed, without waiting for
                                // its result, so the event is logged even if the notification
                                // later fails.
                                Map<String, Object> map = new HashMap<>();
                                map.put("user_uuid", UserManager.getInstance().getUserUuid());
                                map.put("save_type", "通知");
                                Analytics.reportEvent("save_todo", map);
                            }
                        }
                    });
                    dialog.setNegativeButton1Text(R.string.notify_not);
                    dialog.setNegativeButton1OnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // cancel() here also leads to finish through the cancel listener, so
                            // declining to notify closes the screen.
                            dialog.cancel();
                            Map<String, Object> map = new HashMap<>();
                            map.put("user_uuid", UserManager.getInstance().getUserUuid());
                            map.put("save_type", "不通知");
                            Analytics.reportEvent("save_todo", map);
                        }
                    });
                    dialog.setNegativeButton2Text(R.string.edite_continue);
                    dialog.setNegativeButton2OnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dismiss(), unlike cancel(), does not run the cancel listener under
                            // Dialog's usual behaviour, so this button keeps the screen open for
                            // further editing.
                            dialog.dismiss();
                            Map<String, Object> map = new HashMap<>();
                            map.put("user_uuid", UserManager.getInstance().getUserUuid());
                            map.put("save_type", "继续编辑");
                            Analytics.reportEvent("save_todo", map);
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    // Stops a stray touch outside the dialog from cancelling it, which would
                    // otherwise finish the screen.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Returning keeps the finish below from closing the screen while the dialog is
                    // still waiting for a choice.
                    return;
                }
                // With no linked family the screen closes at once, and the event is reported
                // without a save_type.
                finish();
                Map<String, Object> map = new HashMap<>();
                map.put("user_uuid", UserManager.getInstance().getUserUuid());
                Analytics.reportEvent("save_todo", map);
            }
        });
        // Loading is started before the observer is added. LiveData hands the latest value to an
        // observer when it is attached, so a quick result is not lost.
        alertViewModel.loadReminderDetail(reminderUuid);
        alertViewModel.reminderDetail.observe(this, new Observer<AlertDetailInfo>() {
            @Override
            public void onChanged(AlertDetailInfo detailInfo) {
                LogUtils.debug("alertDetailInfoLiveData  onChanged alertDetailInfo=" + detailInfo);
                // A missing detail or reminder closes the screen after a 500 ms delay posted on
                // mainHandler, rather than leaving an empty form.
                if (detailInfo == null || detailInfo.reminder == null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500L);
                    return;
                }
                // Every emission replaces the working copy. This includes the objects later pushed
                // by the pickers, the family delete and the status observer.
                alertDetailInfo = detailInfo;
                // 记录原始数据
                if (originalTitle == null) {
                    originalTitle = detailInfo.reminder.title;
                }
                if (originalRemark == null) {
                    // A null remark is stored as "" so the equality checks in hasUnsavedChanges
                    // and the save handler compare strings, never null.
                    originalRemark = detailInfo.reminder.remark == null ? "" : detailInfo.reminder.remark;
                }
                
                // setText fires the title watcher. Because alertDetailInfo is already assigned,
                // the watcher writes the same title back, which changes nothing.
                binding.todoName.setText(detailInfo.reminder.title);
                binding.completeCheckbox.setVisibility(View.VISIBLE);
                // Status 2 is drawn as checked, with a strike-through on the name and its label.
                // Any other status clears both flags, which also removes anti-aliasing.
                if (alertDetailInfo.reminder.status == 2) {
                    binding.completeCheckbox.setChecked(true);
                    binding.todoName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                            Paint.ANTI_ALIAS_FLAG);
                    binding.todoNameTip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                            Paint.ANTI_ALIAS_FLAG);
                } else {
                    binding.completeCheckbox.setChecked(false);
                    binding.todoName.getPaint().setFlags(0);
                    binding.todoNameTip.getPaint().setFlags(0);
                }
                binding.remark.setText(detailInfo.reminder.remark);
                // The time row is reset to its hint state first, so a detail without a time hides
                // any text left from an earlier emission.
                binding.time.setVisibility(View.GONE);
                binding.deleteTime.setVisibility(View.GONE);
                binding.timeHint.setVisibility(View.VISIBLE);
                binding.alertIcon.setVisibility(View.GONE);
                {
                    if (detailInfo.reminder.reminder_time > 0) {
                        binding.time.setVisibility(View.VISIBLE);
                        binding.deleteTime.setVisibility(View.VISIBLE);
                        binding.timeHint.setVisibility(View.GONE);
                        StringBuilder sb = new StringBuilder();
                        sb.append(DateUtils.CN_DATE_TIME_FORMAT.format(detailInfo.reminder
                                .reminder_time));
                        sb.append(" ");
                        String repeat = null;
                        // repetition_frequency is 1-based. A value of 3, for example, selects
                        // repeatOptions[2]. A value of 0 or below, or one past the array's length,
                        // adds no repeat text.
                        if (detailInfo.reminder.repetition_frequency > 0 && (detailInfo.reminder
                                .repetition_frequency - 1) < AlertUtils.repeatOptions.length) {
                            repeat = AlertUtils.repeatOptions[detailInfo.reminder
                                    .repetition_frequency - 1];
                        }
                        if (!TextUtils.isEmpty(repeat)) {
                            sb.append(" ").append(repeat);
                        }
                        // The alert icon is updated only when the list is non-empty. It stays
                        // hidden if the list contains 1 and is shown otherwise. A null or empty
                        // list leaves it hidden from the reset above.
                        if (detailInfo.advance_remind_seconds != null &&
                                detailInfo.advance_remind_seconds.size() > 0) {
                            if (detailInfo.advance_remind_seconds.contains(1)) {
                                binding.alertIcon.setVisibility(View.GONE);
                            } else {
                                binding.alertIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        binding.time.setText(sb.toString());
                    }
                }

                // Location text is shown only when the address has an aoi. Its name is displayed,
                // and the hint appears otherwise.
                binding.location.setVisibility(View.GONE);
                binding.locationHint.setVisibility(View.VISIBLE);
                if (detailInfo.reminder.address != null && detailInfo.reminder.address.aoi != null) {
                    binding.location.setVisibility(View.VISIBLE);
                    binding.locationHint.setVisibility(View.GONE);
                    binding.location.setText(detailInfo.reminder.address.aoi.name);
                }

                binding.familyName.setVisibility(View.GONE);
                binding.defaultFamily.setVisibility(View.GONE);
                binding.familyHint.setVisibility(View.VISIBLE);
                binding.deleteFamily.setVisibility(View.GONE);
                // The family row shows only when a family in the list has the reminder's family
                // uuid. With no match, the hint stays visible.
                if (alertDetailInfo.reminder_family_member != null &&
                        alertDetailInfo.reminder_family_member.family_uuid > 0 &&
                        alertDetailInfo.families != null) {
                    for (AlertDetailInfo.Family f : alertDetailInfo.families) {
                        if (f != null && f.family_uuid == alertDetailInfo
                                .reminder_family_member.family_uuid) {
                            binding.familyHint.setVisibility(View.GONE);
                            binding.familyName.setVisibility(View.VISIBLE);
                            binding.deleteFamily.setVisibility(View.VISIBLE);
                            binding.familyName.setText(f.family_name);
                            binding.defaultFamily.setVisibility(f.as_default ? View.VISIBLE :
                                    View.GONE);
                            break;
                        }
                    }
                }
            }
        });
        // Requests the opposite status: 2 becomes 1, and anything else becomes 2. This assumes the
        // detail has loaded, because alertDetailInfo.reminder is read without a null check.
        binding.completeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDetailInfo.reminder.status == 2) {
                    alertViewModel.updateAlertStatus(alertDetailInfo.reminder.reminder_uuid,
                            1L);
                } else {
                    alertViewModel.updateAlertStatus(alertDetailInfo.reminder.reminder_uuid,
                            2L);
                }
            }
        });
        // The parameter shadows the field. The branch reads the field's status, which is the value
        // before the update, so a reminder at status 2 is drawn unchecked afterwards.
        alertViewModel.statusDetail.observe(this, new Observer<AlertDetailInfo>() {
            @Override
            public void onChanged(AlertDetailInfo alertDetailInfo) {
                if (alertDetailInfo != null) {
                    if (EditAlertTodoActivity.this.alertDetailInfo.reminder.status == 2) {
                        binding.completeCheckbox.setChecked(false);
                        binding.todoName.getPaint().setFlags(0);
                        binding.todoNameTip.getPaint().setFlags(0);
                        ToastUtils.showLongToastRes(R.string.operation_success);
                    } else {
                        binding.completeCheckbox.setChecked(true);
                        binding.todoName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                Paint.ANTI_ALIAS_FLAG);
                        binding.todoNameTip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                Paint.ANTI_ALIAS_FLAG);
                        ToastUtils.showLongToastRes(R.string.finished_alert);
                    }
                    // Feeding the returned detail into reminderDetail reruns the render observer,
                    // which also makes it the new working copy.
                    alertViewModel.reminderDetail.setValue(alertDetailInfo);
                    // Any pending edits are dropped after a status change. A later save then sends
                    // only the title and remark differences.
                    editRequest = null;
                }
                // Posted even when the returned detail is null.
                EventBus.getDefault().post(new ReminderStatusChangedEvent());
            }
        });

        // Mirrors the typed title into the working detail. Redraws through setValue then keep the
        // text, and the save observer can read it as the new baseline.
        binding.todoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (alertDetailInfo == null || alertDetailInfo.reminder == null) {
                    return;
                }
                alertDetailInfo.reminder.title = binding.todoName.getText().toString();
            }
        });

        // Same mirroring for the remark field. Edits made before the detail loads are not kept,
        // because of the null check.
        binding.remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (alertDetailInfo == null || alertDetailInfo.reminder == null) {
                    return;
                }
                alertDetailInfo.reminder.remark = binding.remark.getText().toString();
            }
        });
        // The whole working detail is passed to the time picker under the "AlertDetailInfo" key.
        // The edited copy comes back in onActivityResult under request code 201.
        binding.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAlertTodoActivity.this, SelectTimeTodoActivity
                        .class);
                intent.putExtra("AlertDetailInfo", alertDetailInfo);
                startActivityForResult(intent, 201);
            }
        });
        binding.deleteTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the time in the working detail: reminder_time 0, an empty event time and
                // frequency 1. The advance list is replaced with the single value -1800.
                if (alertDetailInfo != null) {
                    alertDetailInfo.advance_remind_seconds = new ArrayList<>();
                    alertDetailInfo.advance_remind_seconds.add(-1800);
                    if (alertDetailInfo.reminder != null) {
                        alertDetailInfo.reminder.reminder_time = 0;
                        alertDetailInfo.reminder.event_time = new AlertDetailInfo.EventTime();
                        alertDetailInfo.reminder.repetition_frequency = 1;
                    }
                }
                {
                    // The reminder part is replaced with a new one holding only an empty event
                    // time and frequency 1. clear_event_time marks the clearing, and the same
                    // -1800 list is sent.
                    AlertDetailEditeRequest request = getOrCreateEditRequest();
                    request.clear_event_time = true;
                    request.reminder = new AlertDetailEditeRequest.Reminder();
                    request.reminder.event_time = new AlertDetailEditeRequest.EventTime();
                    request.advance_remind_seconds = new ArrayList<>();
                    request.advance_remind_seconds.add(-1800);
                    request.reminder.repetition_frequency = 1;
                }
                // Views are switched to the hint state directly, because no setValue is made here
                // to redraw them.
                binding.time.setVisibility(View.GONE);
                binding.deleteTime.setVisibility(View.GONE);
                binding.alertIcon.setVisibility(View.GONE);
                binding.timeHint.setVisibility(View.VISIBLE);
            }
        });
        binding.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAlertTodoActivity.this, SelectCurrentLocActivity
                        .class);
                // The picked location returns in onActivityResult under request code 160.
                startActivityForResult(intent, 160);
            }
        });
        binding.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中一个需要的家庭,并把选中结果回传给当前页面
                Intent intent = new Intent(EditAlertTodoActivity.this, SelectFamilyListActivity
                        .class);
                // The currently linked family's uuid is passed to the family picker only when it
                // matches a family in the list.
                if (alertDetailInfo != null && alertDetailInfo.reminder_family_member != null
                        && alertDetailInfo.reminder_family_member.family_uuid > 0
                        && alertDetailInfo.families != null) {
                    for (AlertDetailInfo.Family f : alertDetailInfo.families) {
                        if (f != null && f.family_uuid == alertDetailInfo
                                .reminder_family_member.family_uuid) {
                            intent.putExtra("family_uuid", f.family_uuid);
                            break;
                        }
                    }
                }
                startActivityForResult(intent, 202);
            }
        });
        binding.deleteFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The family link is removed from the working detail and redrawn at once. The
                // request gets an empty family member, which differs from leaving that field null.
                if (alertDetailInfo != null) {
                    alertDetailInfo.reminder_family_member = null;
                    alertDetailInfo.families = null;
                    alertViewModel.reminderDetail.setValue(alertDetailInfo);
                    {
                        AlertDetailEditeRequest request = getOrCreateEditRequest();
                        request.type = 2;
                        request.reminder_family_member = new AlertDetailEditeRequest
                                .ReminderFamilyMember();
                    }
                }
            }
        });
        // Deletion is confirmed first. The actual result comes through deleteResult.
        binding.deleteAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(EditAlertTodoActivity.this);
                dialog.setTitle(R.string.confirm_delete);
                dialog.setNegativeButtonText(R.string.cancel);
                dialog.setPositiveButtonText(R.string.delete);
                dialog.setContentText(getString(R.string.delete_desc));
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the uuid from the intent, not the one in the loaded detail.
                        alertViewModel.deleteAlert(2, reminderUuid);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        alertViewModel.deleteResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // Null or false is ignored. Only a true result posts the delete event and closes
                // the screen.
                if (success != null && success) {
                    EventBus.getDefault().post(new DeleteAlertEvent(reminderUuid));
                    finish();
                }
            }
        });
    }

    /**
     * super.onActivityResult is not called, and the lint warning for that is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a picker closed without a choice changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (201 == requestCode) {
                {
                    // This local variable shadows the field. The returned copy only becomes the
                    // working detail when setValue below reaches the render observer.
                    AlertDetailInfo alertDetailInfo = data.getParcelableExtra("AlertDetailInfo");
                    LogUtils.debug("REQUEST_SELECT_ALERT_TIME  alertDetailInfo=" + alertDetailInfo);
                    if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                        // 创建Calendar实例
                        Calendar startCal = Calendar.getInstance();
                        // Calendar months are 0-based, hence the month - 1. For example, an event
                        // time of month 5, day 10 at 09:30:00 gives Calendar month 4 in the
                        // current time zone, and that instant in milliseconds becomes
                        // reminder_time.
                        AlertDetailInfo.EventTime startTime = alertDetailInfo.reminder.event_time;

                        // 设置起始时间
                        startCal.set(startTime.year, startTime.month - 1,
                                startTime.day, startTime.hour, startTime.minute, startTime.second);

                        // 更新提醒时间戳
                        alertDetailInfo.reminder.reminder_time = startCal.getTimeInMillis();
                        alertViewModel.reminderDetail.setValue(alertDetailInfo);

                        {
                            AlertDetailEditeRequest request = getOrCreateEditRequest();
                            request.type = 2;
                            // The reminder part is created only if missing, so reminder fields
                            // already put in the shared request, such as a title, remark or
                            // address from an earlier edit in this session, are kept.
                            if (request.reminder == null) {
                                request.reminder = new AlertDetailEditeRequest.Reminder();
                            }
                            // Calendar type and each event-time part are copied field by field
                            // into the request's own EventTime type.
                            if (alertDetailInfo.reminder.event_time != null) {
                                request.reminder.calendar_type = alertDetailInfo.reminder.calendar_type;

                                request.reminder.event_time = new AlertDetailEditeRequest.EventTime();
                                request.reminder.event_time.year = alertDetailInfo.reminder
                                        .event_time.year;
                                request.reminder.event_time.month = alertDetailInfo.reminder
                                        .event_time.month;
                                request.reminder.event_time.day = alertDetailInfo.reminder
                                        .event_time.day;
                                request.reminder.event_time.hour = alertDetailInfo.reminder
                                        .event_time.hour;
                                request.reminder.event_time.minute = alertDetailInfo.reminder
                                        .event_time.minute;
                                request.reminder.event_time.second = alertDetailInfo.reminder
                                        .event_time.second;
                            }
                            // Frequency and the advance list are copied even when the event time
                            // is null. The request shares the same list object as the returned
                            // detail.
                            request.reminder.repetition_frequency = alertDetailInfo.reminder
                                    .repetition_frequency;
                            request.advance_remind_seconds = alertDetailInfo
                                    .advance_remind_seconds;
                        }
                    }
                }
            } else if (160 == requestCode) {
                // Converts the picker's UI Address into the network Address, with null for its
                // last constructor argument. The aoi is copied only when present.
                Address address = data.getParcelableExtra("address");
                com.welvetra.recall.android.net.bean.Address netAddress = new com.welvetra.recall
                        .android.net.bean
                        .Address(address.countryCode, address.provinceCode, address.cityCode, address.districtCode,
                        address.township, null);
                if (address.aoi != null) {
                    netAddress.aoi = new com.welvetra.recall.android.net.bean.AOI(address.aoi.name,
                            address.aoi.description, address.aoi.address);
                }
                // The new address is shown at once through setValue, and also recorded in the
                // pending request below.
                if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                    alertDetailInfo.reminder.address = netAddress;
                    alertViewModel.reminderDetail.setValue(alertDetailInfo);
                }

                // The address is not recorded when the detail has not loaded, so a location picked
                // before loading is never sent.
                if (alertDetailInfo != null && alertDetailInfo.reminder != null) {
                    AlertDetailEditeRequest request = getOrCreateEditRequest();
                    request.type = 2;
                    // As in the time branch, the reminder part of the pending request is kept and
                    // only the address is set in it.
                    if (request.reminder == null) {
                        request.reminder = new AlertDetailEditeRequest.Reminder();
                    }
                    request.reminder.address = netAddress;
                }
            } else if (202 == requestCode) {
                FamilyInfo info = data.getParcelableExtra("family_info");
                LogUtils.debug("familyInfo=" + info);
                // A missing family result or an unloaded detail leaves everything unchanged.
                if (info == null) return;
                if (alertDetailInfo == null) return;
                if (alertDetailInfo.reminder_family_member == null) {
                    alertDetailInfo.reminder_family_member = new AlertDetailInfo
                            .ReminderFamilyMember();
                }
                alertDetailInfo.reminder_family_member.family_uuid = info.family_uuid;
                // The family list is cut down to the one chosen family, so the render observer
                // finds it as the match for the new uuid.
                if (alertDetailInfo.families == null) {
                    alertDetailInfo.families = new ArrayList<>();
                } else {
                    alertDetailInfo.families.clear();
                }
                AlertDetailInfo.Family f = new AlertDetailInfo.Family();
                f.family_uuid = info.family_uuid;
                f.family_name = info.family_name;
                f.as_default = info.as_default;
                f.avatar = info.family_avatar;
                alertDetailInfo.families.add(f);
                alertViewModel.reminderDetail.setValue(alertDetailInfo);

                {
                    // A new family member object replaces any earlier one in the request, carrying
                    // the chosen uuid, name and default flag.
                    AlertDetailEditeRequest request = getOrCreateEditRequest();
                    request.type = 2;
                    request.reminder_family_member = new AlertDetailEditeRequest
                            .ReminderFamilyMember();
                    request.reminder_family_member.family_uuid = info.family_uuid;
                    request.reminder_family_member.family_name = info.family_name;
                    request.reminder_family_member.as_default = info.as_default;
                }
            }
        }
    }
    /**
     * 获取或创建编辑请求对象
     */
    public AlertDetailEditeRequest getOrCreateEditRequest() {
        // Lazily creates the single shared request. Every caller then adds its fields to the same
        // object until a save or status change sets it back to null.
        if (editRequest == null) {
            editRequest = new AlertDetailEditeRequest();
        }
        return editRequest;
    }
    
    /**
     * 显示退出确认对话框
     */
    public void showExitConfirmDialog() {
        // Asks before leaving with unsaved changes. Cancel keeps the screen open.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.tip);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setPositiveButtonText(R.string.exit);
        dialog.setContentText(getString(R.string.exit_edit_tip));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit finishes without saving, so the pending request and the typed edits are
                // discarded.
                finish();
            }
        });
        dialog.show();
    }
    
    @Override
    public void onBackPressed() {
        // Routes the system back key through the same unsaved-changes check instead of closing
        // directly.
        handleBackNavigation();
    }
}
