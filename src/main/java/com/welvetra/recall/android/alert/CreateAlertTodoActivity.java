package com.welvetra.recall.android.alert;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityEditAlertTodoBinding;
import com.welvetra.recall.android.family.SelectFamilyListActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AlertNetApi;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.Address;
import com.welvetra.recall.android.net.bean.AlertCreateRequest;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.ui.loc.SelectCurrentLocActivity;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.ConfirmDialog3;

import app.payload.ReminderUuidParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateAlertTodoActivity extends BaseActivity {

    /**
     * These request codes must stay distinct because onActivityResult dispatches on them alone.
     */
    private static final int REQUEST_SELECT_ALERT_TIME = 201;
    private static final int REQUEST_LOCATION = 160;
    private static final int REQUEST_SELECT_FAMILY = 202;

    public ActivityEditAlertTodoBinding binding;
    public AlertViewModel viewModel;
    public AlertDetailInfo alertDetail;
    public Address address;
    public FamilyInfo family;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_alert_todo);
        binding.setLifecycleOwner(this);

        viewModel = new ViewModelProvider(this).get(AlertViewModel.class);
        binding.setAlertViewModel(viewModel);

        binding.titleBar.setTitle(R.string.create_todo);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });

        binding.titleBar.setRightText(R.string.create2);
        binding.titleBar.setRightTextEnable(false);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert();
            }
        });

        viewModel.createdUuid.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long uuid) {
                // A uuid of 0 means no alert was created yet, so the screen stays open and no
                // dialog or analytics event fires.
                if (uuid == 0) {
                    return;
                }

                // With a family chosen, the screen closes only through the dialog's cancel
                // listener. Both buttons call cancel() before doing their own work, so either
                // choice ends the activity.
                if (family != null) {
                    ConfirmDialog3 notifyDialog = new ConfirmDialog3(CreateAlertTodoActivity.this);
                    notifyDialog.setTitle(R.string.notify_family_share_alert);
                    notifyDialog.setPositiveText(R.string.notify);
                    notifyDialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyDialog.cancel();
                            // The notify request runs after cancel() has already started finishing
                            // the activity, so its result only posts an event or shows a toast. It
                            // never updates this screen.
                            NetManager.getInstance()
                                    .create(AlertNetApi.class)
                                    .notifyFamily(uuid, UserManager.getInstance().getUserUuid(), 2l)
                                    .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> handleNotifyResult(uuid, response), error -> handleNotifyError(error));
                            Map<String, Object> map = new HashMap<>();
                            map.put("user_uuid", UserManager.getInstance().getUserUuid());
                            map.put("save_type", "通知");
                            Analytics.onEvent("save_todo", map);
                        }

                        private void handleNotifyResult(final Long uuid, BaseResponse response) throws Throwable {
                            // Success requires both result_code "success" and a data payload of
                            // true. Anything else, including a null response, counts as a failure.
                            if (response != null && "success".equals(response.result_code) && ((Boolean)response.data).booleanValue()) {
                                // Listeners get the new reminder uuid only after the family was
                                // notified successfully. The alert is then marked so it is not
                                // offered for notifying again.
                                EventBus.getDefault().post(new ReminderUuidParam(uuid));
                                AlertUtils.markFamilyNotifyYet(uuid);
                            } else {
                                ToastUtils.show(R.string.operation_fail);
                            }
                        }

                        private void handleNotifyError(Throwable error) throws Throwable {
                            ToastUtils.show(R.string.operation_fail_tip);
                            LogUtils.e(error);
                        }
                    });

                    notifyDialog.setNegativeText(R.string.notify_not);
                    notifyDialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyDialog.cancel();
                            Map<String, Object> map = new HashMap<>();
                            map.put("user_uuid", UserManager.getInstance().getUserUuid());
                            map.put("save_type", "不通知");
                            Analytics.onEvent("save_todo", map);
                        }
                    });

                    notifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });

                    // Touching outside must not dismiss the dialog, or the user could leave
                    // without choosing to notify or not. Back still cancels it, which finishes the
                    // screen with no analytics event.
                    notifyDialog.setCanceledOnTouchOutside(false);
                    notifyDialog.show();

                } else {
                    finish();
                    Map<String, Object> map = new HashMap<>();
                    map.put("user_uuid", UserManager.getInstance().getUserUuid());
                    Analytics.onEvent("save_todo", map);
                }
            }
        });

        binding.completeCheckbox.setVisibility(View.GONE);
        binding.deleteAlert.setVisibility(View.GONE);

        binding.todoName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Create stays disabled while the title is empty or only whitespace.
                binding.titleBar.setRightTextEnable(!TextUtils.isEmpty(binding.todoName.getText().toString().trim()));
            }
        });

        binding.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no time has been chosen, the picker is seeded with defaults: one advance
                // reminder 30 minutes before the event (-30 * 60 = -1800 seconds) and
                // repetition_frequency 1. These defaults are not stored in alertDetail until the
                // picker returns RESULT_OK.
                AlertDetailInfo alertDetailInfo = alertDetail;
                if (alertDetailInfo == null) {

                    alertDetailInfo = new AlertDetailInfo();
                    alertDetailInfo.reminder = new AlertDetailInfo.Reminder();
                    alertDetailInfo.reminder.event_time = new AlertDetailInfo.EventTime();
                    alertDetailInfo.advance_remind_seconds = new ArrayList<Integer>();
                    alertDetailInfo.advance_remind_seconds.add(-30 * 60);
                    alertDetailInfo.reminder.repetition_frequency = 1;
                }
                Intent intent = new Intent(CreateAlertTodoActivity.this, SelectTimeTodoActivity.class);
                intent.putExtra("AlertDetailInfo", alertDetailInfo);
                startActivityForResult(intent, REQUEST_SELECT_ALERT_TIME);
            }
        });

        binding.deleteTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing alertDetail means saveAlert sends no calendar_type, event_time,
                // repetition_frequency or advance reminders.
                alertDetail = null;
                updateTimeView(null);
            }
        });

        binding.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateAlertTodoActivity.this, SelectCurrentLocActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
            }
        });

        binding.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateAlertTodoActivity.this, SelectFamilyListActivity.class);
                // The current family uuid is passed so the list can mark the existing choice.
                if (family != null) {
                    intent.putExtra("family_uuid", family.family_uuid);
                }
                startActivityForResult(intent, REQUEST_SELECT_FAMILY);

            }
        });

        binding.deleteFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                family = null;
                updateFamilyView(null);
            }
        });
    }

    /**
     * Builds a type 2 reminder from the current screen state and hands it to the view model. The
     * result arrives later through createdUuid.
     */
    public void saveAlert() {
        AlertCreateRequest request = new AlertCreateRequest();
        request.reminder = new AlertCreateRequest.Reminder();
        request.reminder.type = 2;
        request.reminder.title = binding.todoName.getText().toString();
        String remark = binding.remark.getText().toString();
        // An empty remark leaves the field unset instead of sending an empty string.
        if (!TextUtils.isEmpty(remark)) {
            request.reminder.remark = remark;
        }

        //添加时间以及提醒时间
        if (alertDetail != null) {

            if (alertDetail.reminder != null) {

                // Date and calendar type are copied only when an event time exists. Repetition and
                // advance reminders are still copied whenever reminder is present.
                if (alertDetail.reminder.event_time != null) {

                    request.reminder.calendar_type = alertDetail.reminder.calendar_type;
                    request.reminder.event_time = new AlertCreateRequest.EventTime();
                    request.reminder.event_time.year = alertDetail.reminder.event_time.year;
                    request.reminder.event_time.month = alertDetail.reminder.event_time.month;
                    request.reminder.event_time.day = alertDetail.reminder.event_time.day;
                    request.reminder.event_time.hour = alertDetail.reminder.event_time.hour;
                    request.reminder.event_time.minute = alertDetail.reminder.event_time.minute;
                }
                request.reminder.repetition_frequency = alertDetail.reminder.repetition_frequency;

                // The same list object as alertDetail's is assigned to the request, not a copy.
                request.advance_remind_seconds = alertDetail.advance_remind_seconds;
            }
        }

        if (address != null) {
            request.reminder.address = address;
        }

        // Only the family uuid is sent. Name and default flag are for display only.
        if (family != null) {
            request.reminder_family_member = new AlertCreateRequest.ReminderFamilyMember();
            request.reminder_family_member.family_uuid = family.family_uuid;
        }

        viewModel.createAlert(request);
    }

    /**
     * This check does not trim, so a whitespace-only title still counts as a title and makes
     * handleExit ask for confirmation.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(binding.todoName.getText().toString());
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    public void handleExit() {
        if(!hasTitle()) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Every view is first reset to the empty state and then filled in for a non-null family, so
     * passing null always clears the row.
     */
    public void updateFamilyView(FamilyInfo familyInfo) {
        binding.familyName.setVisibility(View.GONE);
        binding.defaultFamily.setVisibility(View.GONE);
        binding.familyHint.setVisibility(View.VISIBLE);

        binding.deleteFamily.setVisibility(View.GONE);

        if (familyInfo != null) {

            binding.familyHint.setVisibility(View.GONE);
            binding.familyName.setVisibility(View.VISIBLE);

            binding.deleteFamily.setVisibility(View.VISIBLE);
            binding.familyName.setText(familyInfo.family_name);
            binding.defaultFamily.setVisibility(familyInfo.as_default ? View.VISIBLE : View.GONE);
        }
    }

    public void updateAddressView(Address address) {
        binding.location.setVisibility(View.GONE);
        binding.locationHint.setVisibility(View.VISIBLE);

        // A location without an AOI is still saved in address, but the row keeps showing the hint.
        if (address != null && address.aoi != null) {

            binding.location.setVisibility(View.VISIBLE);
            binding.locationHint.setVisibility(View.GONE);
            binding.location.setText(address.aoi.name);
        }
    }

    /**
     * Like the other update methods, this resets the row before showing the time, so null hides
     * the time, delete button and alert icon.
     */
    public void updateTimeView(AlertDetailInfo alertDetail) {
        binding.time.setVisibility(View.GONE);
        binding.deleteTime.setVisibility(View.GONE);
        binding.timeHint.setVisibility(View.VISIBLE);
        binding.alertIcon.setVisibility(View.GONE);

        if (alertDetail != null
                && alertDetail.reminder != null
                && alertDetail.reminder.reminder_time > 0) {

            binding.time.setVisibility(View.VISIBLE);
            binding.deleteTime.setVisibility(View.VISIBLE);
            binding.timeHint.setVisibility(View.GONE);

            StringBuilder text = new StringBuilder();
            // A space is appended here and another one before the repeat text, so a repeat option
            // is separated from the time by two spaces.
            text.append(DateUtils.CN_DATE_TIME_FORMAT.format(alertDetail.reminder.reminder_time));
            text.append(" ");
            String frequencyText = null;
            // repetition_frequency is one-based against repeatOptions. For example, 1 maps to
            // repeatOptions[0] and 3 maps to repeatOptions[2]. A value of 0, a negative value, or
            // one past the end of the array adds no repeat text.
            int index = alertDetail.reminder.repetition_frequency;
            if (index > 0) {
                index -= 1;
                if (index < AlertUtils.repeatOptions.length) {
                    frequencyText = AlertUtils.repeatOptions[index];
                }
            }
            if (!TextUtils.isEmpty(frequencyText)) {
                text.append(" ");
                text.append(frequencyText);
            }

            if (alertDetail.advance_remind_seconds != null && alertDetail.advance_remind_seconds.size() > 0) {

                // An advance list that contains the value 1 keeps the alert icon hidden. Any other
                // non-empty list shows it, and an empty or null list leaves it hidden from the
                // reset above.
                if (alertDetail.advance_remind_seconds.contains(1)) {
                    binding.alertIcon.setVisibility(View.GONE);
                } else {
                    binding.alertIcon.setVisibility(View.VISIBLE);
                }
            }

            binding.time.setText(text.toString());
        }
    }

    public void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.tip);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.exit);
        dialog.setMessage(getString(R.string.exit_edit_tip));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers change nothing, so the earlier time, location and family
        // choices survive.
        if (resultCode == RESULT_OK) {

            if (REQUEST_SELECT_ALERT_TIME == requestCode) {

                AlertDetailInfo alertDetailInfo = data.getParcelableExtra("AlertDetailInfo");
                LogUtils.d("REQUEST_SELECT_ALERT_TIME  alertDetailInfo=" + alertDetailInfo);

                // A result without a reminder is ignored, and the previous alertDetail stays in
                // place.
                if (alertDetailInfo != null && alertDetailInfo.reminder != null) {

                    AlertDetailInfo.EventTime eventTime = alertDetailInfo.reminder.event_time;
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based while EventTime.month is one-based, so a
                    // month value of 3 becomes 2 here. Calendar.getInstance() starts from the
                    // current moment, and set() only overwrites the fields passed, so the
                    // milliseconds of the current time stay in reminder_time.
                    calendar.set(
                            eventTime.year,
                            //月份是从 0 开始的
                            eventTime.month - 1,
                            eventTime.day,
                            eventTime.hour,
                            eventTime.minute,
                            eventTime.second);
                    // reminder_time is derived here and not taken from the picker result.
                    // updateTimeView shows the time only when this value is above zero.
                    alertDetailInfo.reminder.reminder_time = calendar.getTimeInMillis();
                    alertDetail = alertDetailInfo;
                    updateTimeView(alertDetailInfo);
                }

            } else if (REQUEST_LOCATION == requestCode) {

                // The picker returns its own Address type, which is converted field by field into
                // the network bean. The AOI is copied only when present.
                com.welvetra.recall.android.ui.loc.Address locationAddress = data.getParcelableExtra("address");

                if (locationAddress != null) {

                    Address addressData = new Address(
                            locationAddress.countryCode,
                            locationAddress.provinceCode,
                            locationAddress.cityCode,
                            locationAddress.districtCode,
                            locationAddress.township,
                            null
                    );
                    if (locationAddress.aoi != null) {
                        com.welvetra.recall.android.net.bean.AOI aoi = new
                                com.welvetra.recall.android.net.bean.AOI(
                                locationAddress.aoi.name,
                                locationAddress.aoi.description,
                                locationAddress.aoi.address
                        );
                        addressData.aoi = aoi;
                    }
                    address = addressData;
                    updateAddressView(address);
                }
            } else if (REQUEST_SELECT_FAMILY == requestCode) {
                // A null family result leaves the previous selection unchanged. Clearing is done
                // only through deleteFamily.
                FamilyInfo familyInfo = data.getParcelableExtra("family_info");
                if (familyInfo != null) {
                    family = familyInfo;
                    updateFamilyView(family);
                }
            }
        }
    }
}
