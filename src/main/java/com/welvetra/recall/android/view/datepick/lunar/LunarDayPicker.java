/*
 * Shows the day names of one lunar month on a wheel and tracks the selected day as a 1-based
 * number. The constructor sizes the list from today's lunar month and selects today's day.
 * setYearAndMonth later resizes the list for another year and month, then moves the selection back
 * into range. scrollToDay and the wheel listener both keep selectedDay equal to the wheel position
 * plus one.
 */
package com.welvetra.recall.android.view.datepick.lunar;

import android.content.Context;
import android.util.AttributeSet;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.view.datepick.WheelPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LunarDayPicker extends WheelPicker<String> {
    private OnDaySelectedListener onDaySelectedListener;

    /**
     * Fixed at 1, so day N always sits at wheel position N - 1.
     */
    private int minDay;
    private int maxDay;

    private long minDate;
    private long maxDate;
    private boolean hasMaxDate;

    private int selectedDay;

    public LunarDayPicker(Context context) {
        this(context, null);
    }

    public LunarDayPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LunarDayPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Item width is measured from a two-character sample.
        setItemMaximumWidthText("00");

        minDay = 1;

        // The first list length comes from the lunar month containing today's date.
        Lunar today = Lunar.fromDate(new Date());
        LunarMonth lunarMonth = LunarMonth.fromYm(today.getYear(), today.getMonth());
        maxDay = lunarMonth.getDayCount();

        populateDays();
        selectedDay = today.getDay();
        scrollToDay(selectedDay, false);

        setOnWheelChangeListener(new OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // Converts the 0-based wheel position back to a 1-based day.
                selectedDay = position + 1;
                LogUtils.debug("onWheelSelected mSelectedDay=" + selectedDay);
                if (onDaySelectedListener != null) {
                    onDaySelectedListener.onDaySelected(item, position);
                }
            }
        });
    }

    /**
     * month is a 1-based position in getMonthsInYear, the same numbering the month picker uses,
     * not a lunar month number.
     */
    public void setYearAndMonth(int year, int month) {
        LunarYear lunarYear = LunarYear.fromYear(year);
        LogUtils.debug("setMonth month=" + month);
        List<LunarMonth> lunarMonthList = lunarYear.getMonthsInYear();
        LunarMonth lunarMonth = null;
        if (month - 1 < lunarMonthList.size()) {
            lunarMonth = lunarMonthList.get(month - 1);
        }
        LogUtils.debug("setMonth0 lunarMonth=" + lunarMonth);
        if (lunarMonth != null) {
            maxDay = lunarMonth.getDayCount();
            LogUtils.debug("setMonth1 mMaxDay=" + maxDay);
        } else {
            // A month beyond the year's list falls back to a 30-day list.
            maxDay = 30;
            LogUtils.debug("setMonth2 mMaxDay=" + maxDay);
        }
        populateDays();
        // Keeps the old day if it still fits. For example, day 30 in a month that now has 29 days
        // scrolls to 29.
        if (selectedDay < minDay) {
            scrollToDay(minDay, false);
        } else {
            if (selectedDay > maxDay) {
                scrollToDay(maxDay, false);
            } else {
                scrollToDay(selectedDay, false);
            }
        }
    }

    private void populateDays() {
        LogUtils.debug("mMaxDay=" + maxDay);
        List<String> numericShortWeekdays = new ArrayList<>();
        for (int i = 0; i < maxDay; i++) {
            // Leave the list empty when there are not enough day names for this month.
            if (maxDay - 1 >= LunarNames.DAY_NAMES.length) {
                break;
            }
            numericShortWeekdays.add(LunarNames.DAY_NAMES[i]);
        }
        setDataList(numericShortWeekdays);
    }

    public void scrollToDay(int selectedDay, boolean smooth) {
        // Day 15 becomes position 14. The value is stored as given, with no range check.
        setCurrentPosition(selectedDay - minDay, smooth);
        this.selectedDay = selectedDay;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    /**
     * hasMaxDate is set only here.
     */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        hasMaxDate = true;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener) {
        this.onDaySelectedListener = onDaySelectedListener;
    }

    public void setSelectedDay(int selectedDay) {
        scrollToDay(selectedDay, true);
    }

    public interface OnDaySelectedListener {
        void onDaySelected(String day, int position);
    }
}
