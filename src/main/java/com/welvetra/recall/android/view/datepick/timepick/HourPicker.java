package com.welvetra.recall.android.view.datepick.timepick;

import android.content.Context;
import android.util.AttributeSet;

import com.welvetra.recall.android.view.datepick.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of 24 hour labels where list position equals the hour, so hour values and indexes can be
 * used interchangeably.
 */
public class HourPicker extends WheelPicker<String> {

    /**
     * the listener to listen the hour selecting
     */
    private OnHourSelectedListener hourSelectedListener;

    public HourPicker(Context context) {
        this(context, null);
    }

    public HourPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The wheel is given a two-digit sample text for its item width.
        setItemMaximumWidthText("00");

        fillHours();

        // The field is read on every change, so a listener set after construction still receives
        // callbacks; with none set, changes are ignored.
        setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelChanged(String item, int position) {
                if (hourSelectedListener != null) {
                    hourSelectedListener.onHourSelected(item, position);
                }
            }
        });
    }

    /**
     * Fill the list of hours.
     */
    private void fillHours() {
        // Builds "00时" to "23时" in order; single digits get a leading zero, e.g. 7 gives "07时".
        List<String> allHours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                allHours.add("0" + i + "时");
            } else {
                allHours.add(i + "时");
            }
        }
        setDataList(allHours);
    }

    /**
     * Set the listener to monitor the hour selecting.
     *
     * @param hourSelectedListener the listener.
     */
    public void setOnHourSelectedListener(OnHourSelectedListener hourSelectedListener) {
        this.hourSelectedListener = hourSelectedListener;
    }

    /**
     * Call to set the selected hour.
     *
     * @param hour the hour to select.
     */
    public void setSelectedHour(int hour) {
        // Always scrolls smoothly.
        scrollToHour(hour, true);
    }

    /**
     * Scroll to the given hour.
     *
     * @param hour        the hour to scroll
     * @param smoothScroll weather to scroll smoothly
     */
    public void scrollToHour(int hour, boolean smoothScroll) {
        // Valid only because position equals hour; expects 0 to 23.
        setCurrentPosition(hour, smoothScroll);
    }

    /**
     * The listener to listen the hour selecting.
     */
    public interface OnHourSelectedListener {

        /**
         * Callback while the hour is selected.
         *
         * @param hour  the hour selected.
         * @param index the index of the hour selected.
         */
        void onHourSelected(String hour, int index);
    }
}
