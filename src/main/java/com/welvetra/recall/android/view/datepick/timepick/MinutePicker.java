package com.welvetra.recall.android.view.datepick.timepick;

import android.content.Context;
import android.util.AttributeSet;

import com.welvetra.recall.android.view.datepick.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of 60 minute labels where list position equals the minute, so minute values and indexes
 * can be used interchangeably.
 */
public class MinutePicker extends WheelPicker<String> {

    /**
     * the listener to listen the minute selecting
     */
    private OnMinuteSelectedListener minuteSelectedListener;

    public MinutePicker(Context context) {
        this(context, null);
    }

    public MinutePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillMinutes();
        // The field is read on every change, so a listener set after construction still receives
        // callbacks; with none set, changes are ignored.
        setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelChanged(String item, int position) {
                if (minuteSelectedListener != null) {
                    minuteSelectedListener.onMinuteSelected(item, position);
                }
            }
        });
    }

    /**
     * Fill the list of minutes.
     */
    private void fillMinutes() {
        // Builds "00分" to "59分" in order; single digits get a leading zero, e.g. 5 gives "05分".
        List<String> allMinutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                allMinutes.add("0" + i + "分");
            } else {
                allMinutes.add(i + "分");
            }
        }
        setDataList(allMinutes);
    }

    /**
     * Set the listener to monitor the minute selecting.
     *
     * @param minuteSelectedListener the listener.
     */
    public void setOnMinuteSelectedListener(OnMinuteSelectedListener minuteSelectedListener) {
        this.minuteSelectedListener = minuteSelectedListener;
    }

    /**
     * Call to set the selected minute.
     *
     * @param minute the minute to select.
     */
    public void setSelectedMinute(int minute) {
        // Always scrolls smoothly.
        scrollToMinute(minute, true);
    }

    /**
     * Scroll to the given minute.
     *
     * @param minute      the minute to scroll
     * @param smoothScroll weather to scroll smoothly
     */
    public void scrollToMinute(int minute, boolean smoothScroll) {
        // Valid only because position equals minute; expects 0 to 59.
        setCurrentPosition(minute, smoothScroll);
    }

    /**
     * The listener to listen the minute selecting.
     */
    public interface OnMinuteSelectedListener {

        /**
         * Callback while the minute is selected.
         *
         * @param minute the minute selected.
         * @param index  the index of the minute selected.
         */
        void onMinuteSelected(String minute, int index);
    }
}
