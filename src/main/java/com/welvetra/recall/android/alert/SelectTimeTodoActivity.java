/*
 * Lets the user choose a to-do's date, time of day, advance reminder and repeat setting. onCreate
 * loads or creates the AlertDetailInfo and seeds the date picker, hour, minute, advanceIndex and
 * repetitionFrequency from it, then updateViews shows them. Three rows open dialogs, a time picker
 * and two single-choice lists, whose confirm buttons write back into those fields and refresh the
 * views. Cancelling leaves the fields unchanged. Completing copies the picker's date and the held
 * fields into the info and returns it with RESULT_OK.
 */
package com.welvetra.recall.android.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivitySelectTimeTodoBinding;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;
import com.welvetra.recall.android.view.SingleSelectDialog;
import com.welvetra.recall.android.view.datepick.timepick.TimePickDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a to-do's time: date, time of day, one advance reminder and the repetition. Opens on the
 * "AlertDetailInfo" extra (an unset date starts at the next full hour) and returns it under the
 * same extra with event_time, advance_remind_seconds and repetition_frequency filled in.
 */
public class SelectTimeTodoActivity extends BaseActivity {
    /** Advance reminders of a to-do, in seconds from its time (negative: before). */
    private static final List<String> ADVANCE_LABELS = Arrays.asList(
            "准时", "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时", "提前1天");
    /**
     * Each index here and in ADVANCE_LABELS stands for the same option, so the two lists must keep
     * the same length and order. For example, index 3 is "提前30分钟" and -1800 seconds.
     */
    private static final List<Integer> ADVANCE_SECONDS = Arrays.asList(
            0, -5 * 60, -15 * 60, -30 * 60, -3600, -24 * 3600);

    public ActivitySelectTimeTodoBinding binding;
    public AlertDetailInfo alertDetailInfo;
    /**
     * The time of day is held here, while the date lives only in datePicker until returnResult
     * reads it.
     */
    private int hour;
    private int minute;
    /**
     * The default of 3 means 30 minutes before, and it is kept when the incoming info has no
     * advance value or one not in the table.
     */
    private int advanceIndex = 3;
    /** 1-based into AlertUtils.repeatOptions. */
    private int repetitionFrequency = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_time_todo);
        binding.setLifecycleOwner(this);
        binding.setAlertViewModel(new ViewModelProvider(this).get(AlertViewModel.class));

        binding.titleBar.setTitle(R.string.select_time);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.titleBar.setRightText(R.string.complete);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        binding.tip1.setText(R.string.deadline_time);
        binding.tip2.setText(R.string.alert_time);
        binding.tip3.setText(R.string.repeat);

        if (getIntent() != null) {
            alertDetailInfo = getIntent().getParcelableExtra("AlertDetailInfo");
        }
        if (alertDetailInfo == null) {
            alertDetailInfo = new AlertDetailInfo();
        }
        if (alertDetailInfo.reminder == null) {
            alertDetailInfo.reminder = new AlertDetailInfo.Reminder();
        }
        AlertDetailInfo.EventTime et = alertDetailInfo.reminder.event_time;
        // A year above 0 counts as a stored date, and its hour and minute are taken along with it.
        if (et != null && et.year > 0) {
            binding.datePicker.setDate(et.year, et.month, et.day);
            hour = et.hour;
            minute = et.minute;
        } else {
            // With no stored date, the start is the next full hour. For example, 14:37 becomes
            // 15:00 today, and 23:20 becomes 00:00 tomorrow, because add rolls the date over.
            Calendar next = Calendar.getInstance();
            next.add(Calendar.HOUR_OF_DAY, 1);
            // Calendar.MONTH counts from 0, so 1 is added to match the month form that setDate
            // receives from event_time above.
            binding.datePicker.setDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
            hour = next.get(Calendar.HOUR_OF_DAY);
            minute = 0;
        }
        if (alertDetailInfo.advance_remind_seconds != null && !alertDetailInfo.advance_remind_seconds.isEmpty()) {
            // Only the first advance value is used. indexOf compares the Integers by value, so an
            // unknown value such as -600 gives -1 and the default stays.
            int index = ADVANCE_SECONDS.indexOf(alertDetailInfo.advance_remind_seconds.get(0));
            if (index >= 0) {
                advanceIndex = index;
            }
        }
        // The range check keeps repetitionFrequency - 1 a valid array index in updateViews and the
        // repeat dialog. A value of 0 or one past the array keeps 1.
        if (alertDetailInfo.reminder.repetition_frequency > 0
                && alertDetailInfo.reminder.repetition_frequency <= AlertUtils.repeatOptions.length) {
            repetitionFrequency = alertDetailInfo.reminder.repetition_frequency;
        }
        // Runs only after all three fields are settled, because it indexes the arrays with them.
        updateViews();

        binding.deadlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimePickDialog dialog = new TimePickDialog(SelectTimeTodoActivity.this);
                dialog.setTitle(R.string.deadline_time);
                dialog.setNegativeButtonText(R.string.cancel);
                dialog.setPositiveButtonText(R.string.sure);
                dialog.setSelectedTime(hour, minute);
                // The values read back on confirm start as the current time, so pressing OK
                // without moving the wheels keeps it.
                dialog.selectedHour = hour;
                dialog.selectedMinute = minute;
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only the confirm button copies the picked time, and the negative button
                        // just closes the dialog.
                        hour = dialog.selectedHour;
                        minute = dialog.selectedMinute;
                        updateViews();
                    }
                });
                dialog.show();
            }
        });
        binding.alertTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SingleSelectDialog dialog = new SingleSelectDialog(SelectTimeTodoActivity.this, ADVANCE_LABELS);
                // The dialog shows ADVANCE_LABELS, so its positions match advanceIndex directly.
                dialog.selectedPosition = advanceIndex;
                dialog.setTitle(R.string.alert_time);
                dialog.setPositiveButtonText(R.string.sure);
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        advanceIndex = dialog.selectedPosition;
                        updateViews();
                    }
                });
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        binding.repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SingleSelectDialog dialog = new SingleSelectDialog(SelectTimeTodoActivity.this, Arrays.asList(AlertUtils.repeatOptions));
                // Converts from 1-based to the dialog's 0-based position. For example, frequency 2
                // preselects the second option, and position 0 comes back as 1.
                dialog.selectedPosition = repetitionFrequency - 1;
                dialog.setTitle(R.string.repeat);
                dialog.setPositiveButtonText(R.string.sure);
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        repetitionFrequency = dialog.selectedPosition + 1;
                        updateViews();
                    }
                });
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
    }

    private void updateViews() {
        // The fixed locale keeps the digits plain and zero-padded. For example, hour 9 and minute
        // 5 show as "09:05".
        binding.deadline.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
        binding.alertTime.setText(ADVANCE_LABELS.get(advanceIndex));
        binding.repeat.setText(AlertUtils.repeatOptions[repetitionFrequency - 1]);
    }

    private void returnResult() {
        // The date is read from the picker at completion time, since date changes never pass
        // through the activity's fields.
        AlertDetailInfo.EventTime et = new AlertDetailInfo.EventTime();
        et.year = binding.datePicker.getYear();
        et.month = binding.datePicker.getMonth();
        et.day = binding.datePicker.getDay();
        et.hour = hour;
        et.minute = minute;
        et.second = 0;
        alertDetailInfo.reminder.event_time = et;
        // A to-do's date is solar.
        alertDetailInfo.reminder.calendar_type = 1;
        alertDetailInfo.reminder.repetition_frequency = repetitionFrequency;
        // The list is replaced by a single entry, so any other advance values from the incoming
        // info are dropped.
        alertDetailInfo.advance_remind_seconds = new ArrayList<>();
        alertDetailInfo.advance_remind_seconds.add(ADVANCE_SECONDS.get(advanceIndex));
        Intent intent = new Intent();
        intent.putExtra("AlertDetailInfo", alertDetailInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
