/*
 * Combines an hour wheel and a minute wheel from layout_time into one time picker. The constructor
 * finds both wheels, subscribes itself to each, and copies any XML styling onto both. Each wheel's
 * callback stores its index as the hour or the minute and then reports the full pair, so the
 * listener hears the time after either wheel changes. The stored values start at 0 and change only
 * through these callbacks.
 */
package com.welvetra.recall.android.view.datepick.timepick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.datepick.WheelPicker;

import java.util.Arrays;

/**
 * An hour wheel and a minute wheel side by side (layout_time). A change on either wheel is
 * reported as the pair (hour, minute).
 */
public class HourAndMinutePicker extends LinearLayout implements HourPicker.OnHourSelectedListener,
        MinutePicker.OnMinuteSelectedListener {

    /**
     * Both wheels are WheelPicker<String> subtypes, which the styling loop below depends on.
     */
    private HourPicker hourPicker;
    private MinutePicker minutePicker;
    /**
     * These hold wheel indexes, not parsed item text, and stay 0 until the matching wheel reports.
     */
    private int selectedHour;
    private int selectedMinute;
    private OnTimeSelectedListener onTimeSelectedListener;

    public HourAndMinutePicker(Context context) {
        this(context, null);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_time, this);
        hourPicker = findViewById(R.id.hourPicker_layout_time);
        hourPicker.setOnHourSelectedListener(this);
        minutePicker = findViewById(R.id.minutePicker_layout_time);
        minutePicker.setOnMinuteSelectedListener(this);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // When the picker is built from code without attributes, the wheels keep the styling they
        // got from layout_time or their own defaults.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HourAndMinutePicker);
        int textSize = a.getDimensionPixelSize(R.styleable.HourAndMinutePicker_itemTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelItemTextSize));
        int textColor = a.getColor(R.styleable.HourAndMinutePicker_itemTextColor, Color.BLACK);
        boolean textGradual = a.getBoolean(R.styleable.HourAndMinutePicker_textGradual, true);
        // Unlike in DatePicker, the wheels wrap around by default, so scrolling past the last item
        // continues at the first.
        boolean cyclic = a.getBoolean(R.styleable.HourAndMinutePicker_wheelCyclic, true);
        int halfVisibleItemCount = a.getInteger(R.styleable.HourAndMinutePicker_halfVisibleItemCount, 2);
        int selectedTextColor = a.getColor(R.styleable.HourAndMinutePicker_selectedTextColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_selectedTextColor));
        int selectedTextSize = a.getDimensionPixelSize(R.styleable.HourAndMinutePicker_selectedTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelSelectedItemTextSize));
        int itemWidthSpace = a.getDimensionPixelSize(R.styleable.HourAndMinutePicker_itemWidthSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemWidthSpace));
        int itemHeightSpace = a.getDimensionPixelSize(R.styleable.HourAndMinutePicker_itemHeightSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemHeightSpace));
        boolean zoomInSelectedItem = a.getBoolean(R.styleable.HourAndMinutePicker_zoomInSelectedItem, true);
        boolean showCurtain = a.getBoolean(R.styleable.HourAndMinutePicker_wheelCurtain, true);
        int curtainColor = a.getColor(R.styleable.HourAndMinutePicker_wheelCurtainColor, Color.WHITE);
        boolean showCurtainBorder = a.getBoolean(R.styleable.HourAndMinutePicker_wheelCurtainBorder, true);
        int curtainBorderColor = a.getColor(R.styleable.HourAndMinutePicker_wheelCurtainBorderColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_divider));
        a.recycle();

        // The explicit type argument makes this a List<WheelPicker<String>> holding the two
        // different subclasses, so the same setters apply to both.
        for (WheelPicker<String> picker : Arrays.<WheelPicker<String>>asList(hourPicker, minutePicker)) {
            picker.setTextSize(textSize);
            picker.setTextColor(textColor);
            picker.setTextGradual(textGradual);
            picker.setCyclic(cyclic);
            picker.setHalfVisibleItemCount(halfVisibleItemCount);
            picker.setSelectedItemTextColor(selectedTextColor);
            picker.setSelectedItemTextSize(selectedTextSize);
            picker.setItemWidthSpace(itemWidthSpace);
            picker.setItemHeightSpace(itemHeightSpace);
            picker.setZoomInSelectedItem(zoomInSelectedItem);
            picker.setShowCurtain(showCurtain);
            picker.setCurtainColor(curtainColor);
            picker.setShowCurtainBorder(showCurtainBorder);
            picker.setCurtainBorderColor(curtainBorderColor);
        }
    }

    /** Both wheels scroll smoothly; the listener hears the time once they come to rest. */
    public void setSelectedTime(int hour, int minute) {
        // Each value goes to that wheel's own setter. Any report comes back through onHourSelected
        // or onMinuteSelected, and each of these sends the whole pair, so a change on both wheels
        // can reach the listener twice.
        hourPicker.setSelectedHour(hour);
        minutePicker.setSelectedMinute(minute);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    @Override
    public void onHourSelected(String hour, int index) {
        // The index is used as the hour, so the hour wheel's items must be in hour order starting
        // at 0.
        selectedHour = index;
        notifyTimeSelected();
    }

    @Override
    public void onMinuteSelected(String minute, int index) {
        // Likewise the minute index is taken as the minute value.
        selectedMinute = index;
        notifyTimeSelected();
    }

    private void notifyTimeSelected() {
        // A listener set later gets nothing at registration; it is first called on the next wheel
        // change.
        if (onTimeSelectedListener != null) {
            onTimeSelectedListener.onTimeSelected(selectedHour, selectedMinute);
        }
    }

    public interface OnTimeSelectedListener {
        /**
         * Receives the stored hour and minute indexes each time either wheel reports.
         */
        void onTimeSelected(int hour, int minute);
    }
}
