/*
 * Lets the user pick a birthday on a solar or a lunar date picker, with a switch that shows one
 * picker and hides the other. onCreate reads the incoming AlertDetailInfo and presets the picker
 * for the stored calendar type when a month is set. It also sets the switch to match. The title
 * bar's complete action builds a new event_time from the picker the switch selects and returns it
 * with RESULT_OK, and back finishes without a result.
 */
package com.welvetra.recall.android.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivitySelectTimeBirthdayBinding;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.net.bean.AlertDetailInfo;

/**
 * Picks a birthday date, solar or (switch on) lunar. Opens on the "AlertDetailInfo" extra's date
 * when there is one and returns the pick under the same extra: calendar_type 1 solar, 2 lunar.
 */
public class SelectTimeBirthdayActivity extends BaseActivity {
    public ActivitySelectTimeBirthdayBinding binding;
    /**
     * Stays null when the intent carries no extra, and returnResult creates one in that case.
     */
    public AlertDetailInfo alertDetailInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_time_birthday);
        binding.setLifecycleOwner(this);
        binding.setViewModel(new ViewModelProvider(this).get(FamilyViewModel.class));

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

        binding.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showCalendar(isChecked);
            }
        });

        if (getIntent() != null) {
            alertDetailInfo = getIntent().getParcelableExtra("AlertDetailInfo");
        }
        boolean lunar = false;
        // A month above 0 counts as a stored date. For example, month 0 leaves both pickers at
        // their own defaults and the switch off.
        if (alertDetailInfo != null && alertDetailInfo.reminder != null && alertDetailInfo.reminder.event_time != null
                && alertDetailInfo.reminder.event_time.month > 0) {
            AlertDetailInfo.EventTime et = alertDetailInfo.reminder.event_time;
            // Only calendar_type 2 selects the lunar picker, and any other value goes to the solar
            // one.
            lunar = alertDetailInfo.reminder.calendar_type == 2;
            if (lunar) {
                // Only the picker for the stored type is preset, and the other keeps its default
                // date.
                binding.lunarDatePicker.setDate(et.year, et.month, et.day);
            } else {
                binding.datePicker.setDate(et.year, et.month, et.day);
            }
        }
        binding.switchButton.setChecked(lunar);
        // setChecked calls the listener only when the state actually changes, so visibility is set
        // directly as well to cover the case where the switch already matches.
        showCalendar(lunar);
    }

    private void showCalendar(boolean lunar) {
        binding.lunarDatePicker.setVisibility(lunar ? View.VISIBLE : View.GONE);
        binding.datePicker.setVisibility(lunar ? View.GONE : View.VISIBLE);
    }

    private void returnResult() {
        // Builds any missing parts so that a launch without the extra still returns a complete
        // object.
        if (alertDetailInfo == null) {
            alertDetailInfo = new AlertDetailInfo();
        }
        if (alertDetailInfo.reminder == null) {
            alertDetailInfo.reminder = new AlertDetailInfo.Reminder();
        }
        // Only year, month and day are filled in, and the other fields keep whatever a new
        // EventTime holds.
        AlertDetailInfo.EventTime et = new AlertDetailInfo.EventTime();
        // The switch position, not which picker the user touched, decides which date is returned.
        if (binding.switchButton.isChecked()) {
            alertDetailInfo.reminder.calendar_type = 2;
            et.year = binding.lunarDatePicker.getYear();
            et.month = binding.lunarDatePicker.getMonth();
            et.day = binding.lunarDatePicker.getDay();
        } else {
            alertDetailInfo.reminder.calendar_type = 1;
            et.year = binding.datePicker.getYear();
            et.month = binding.datePicker.getMonth();
            et.day = binding.datePicker.getDay();
        }
        alertDetailInfo.reminder.event_time = et;
        Intent intent = new Intent();
        // Uses the same key as the incoming extra, so the caller reads the result under the name
        // it sent.
        intent.putExtra("AlertDetailInfo", alertDetailInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
