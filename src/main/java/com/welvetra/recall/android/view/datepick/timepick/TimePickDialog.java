/*
 * Shows a bottom-anchored dialog holding an HourAndMinutePicker, a title and two text buttons. The
 * constructor inflates the layout, sizes the window, looks up the views and hooks the picker;
 * every setter then forwards to one of those views. Each time the picker reports a time, the hour
 * and minute are stored in public fields and passed on to the dialog's own optional listener.
 * Button click handlers can read those fields to get the last reported time.
 */
package com.welvetra.recall.android.view.datepick.timepick;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;

public class TimePickDialog extends Dialog {
    public TextView titleView;
    private HourAndMinutePicker hourMinutePicker;
    public HourAndMinutePicker.OnTimeSelectedListener onTimeSelectedListener;
    public TextView negativeButton;
    public TextView positiveButton;

    public int selectedHour;
    public int selectedMinute;

    public TimePickDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.select_time_dialog);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the full screen width; height is a fixed 432 dp converted to pixels.
        lp.width = ScreenUtils2.getScreenWidth(this.getContext());
        lp.height = DensityUtils.dp2px(432);

        titleView = findViewById(R.id.title);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);
        hourMinutePicker = (HourAndMinutePicker) findViewById(R.id.hour_minute_picker);

        hourMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                LogUtils.log("hour=" + hour + " minute=" + minute);
                // Both fields start at 0 and keep that value until the picker first reports a
                // time, so reading them before any selection gives 0:00.
                selectedHour = hour;
                selectedMinute = minute;
                // Without an outer listener the time is only cached in the fields.
                if (onTimeSelectedListener != null) {
                    onTimeSelectedListener.onTimeSelected(hour, minute);
                }
            }
        });
    }


    public void setNegativeButtonText(@StringRes int res) {
        negativeButton.setText(res);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveButtonText(@StringRes int res) {
        positiveButton.setText(res);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setSelectedTime(int hour, int minute) {
        hourMinutePicker.setSelectedTime(hour, minute);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }


    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setOnTimeSelectedListener(HourAndMinutePicker.OnTimeSelectedListener listener){
        this.onTimeSelectedListener = listener;
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    @Override
    public void setTitle(@StringRes int res) {
        titleView.setText(res);
    }

    @Override
    public void show() {
        // Any exception from super.show is printed and swallowed, so the caller is not told when
        // the dialog fails to appear.
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
