/*
 * Shows the months of one lunar year on a wheel, with the leap month inserted when the year has
 * one, and tracks the selection as a 1-based position in that list. The constructor and setYear
 * both read the year's month list to set maxMonth, then rebuild the names and move the selection
 * back into range. populateMonths depends on selectedYear, so the year must be stored before the
 * list is rebuilt. The static DEFAULT_MAX_MONTH is reassigned by every instance, so all instances
 * see the last count written.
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LunarMonthPicker extends WheelPicker<String> {
    private OnMonthSelectedListener onMonthSelectedListener;

    /**
     * Static and not final. DEFAULT_MAX_MONTH is overwritten by the constructor and by setYear.
     */
    private static int DEFAULT_MIN_MONTH = 1;
    private static int DEFAULT_MAX_MONTH = 12;

    private int minMonth;
    private int maxMonth;

    private int minDay;
    private int maxDay;

    private long minDate;
    private long maxDate;

    /**
     * A 1-based position in the wheel, not a lunar month number. After a leap month, positions run
     * one ahead of the month names.
     */
    private int selectedMonth = 1;
    private int selectedYear;

    public LunarMonthPicker(Context context) {
        this(context, null);
    }

    public LunarMonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LunarMonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        minMonth = DEFAULT_MIN_MONTH;
        maxMonth = DEFAULT_MAX_MONTH;

        setItemMaximumWidthText("00");

        Lunar today = Lunar.fromDate(new Date());
        selectedYear = today.getYear();
        LunarYear lunarYear = LunarYear.fromYear(selectedYear);
        List<LunarMonth> lunarMonthList = lunarYear.getMonthsInYear();
        // Finds where today's month sits in this year's list. If nothing matches, the selection
        // stays at 1.
        for (int i = 0; i < lunarMonthList.size(); i++) {
            LunarMonth lunarMonth = lunarMonthList.get(i);
            if (lunarMonth.getMonth() == today.getMonth()) {
                selectedMonth = i + 1;
                break;
            }
        }
        LogUtils.debug("LunarMonthPicker mSelectedMonth=" + selectedMonth);
        // maxMonth becomes the year's month count, which can exceed 12 when the list holds a leap
        // month.
        DEFAULT_MAX_MONTH = lunarMonthList.size();
        maxMonth = DEFAULT_MAX_MONTH;

        populateMonths();
        scrollToMonth(selectedMonth, false);

        setOnWheelChangeListener(new OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // Converts the 0-based wheel position back to the 1-based value that
                // getSelectedMonth returns.
                selectedMonth = position + 1;
                LogUtils.debug("onWheelSelected mSelectedMonth=" + selectedMonth);
                if (onMonthSelectedListener != null) {
                    onMonthSelectedListener.onMonthSelected(item, position);
                }
            }
        });
    }

    public void scrollToMonth(int selectedMonth, boolean smooth) {
        // With minMonth at 1, month 5 scrolls to position 4.
        setCurrentPosition(selectedMonth - minMonth, smooth);
        this.selectedMonth = selectedMonth;
    }

    public void populateMonths() {
        // The copy into a new ArrayList is needed because the fixed-size list from Arrays.asList
        // cannot take the insert below.
        List<String> numericShortMonths = new ArrayList<>(Arrays.asList(LunarNames.MONTH_NAMES));
        LunarYear lunarYear = LunarYear.fromYear(selectedYear);
        int monthLeap = lunarYear.getLeapMonth();
        // The leap month is inserted right after the month it repeats.
        if (monthLeap > 0 && monthLeap - 1 < LunarNames.MONTH_NAMES.length) {
            // Inserting at index monthLeap places the entry after the name at monthLeap - 1. For a
            // leap fourth month, names 1 to 4 take positions 0 to 3, the leap entry takes position
            // 4, and the fifth name moves to position 5.
            numericShortMonths.add(monthLeap, "闰" + LunarNames.MONTH_NAMES[monthLeap - 1]);
        }
        setDataList(numericShortMonths);
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener onMonthSelectedListener) {
        this.onMonthSelectedListener = onMonthSelectedListener;
    }

    public void setSelectedMonth(int selectedMonth) {
        scrollToMonth(selectedMonth, true);
    }

    public void setYear(int year) {
        // Stored first because populateMonths builds the names for selectedYear.
        this.selectedYear = year;
        minMonth = DEFAULT_MIN_MONTH;
        LunarYear lunarYear = LunarYear.fromYear(year);
        List<LunarMonth> lunarMonthList = lunarYear.getMonthsInYear();
        maxMonth = lunarMonthList.size();
        DEFAULT_MAX_MONTH = maxMonth;

        populateMonths();
        //in case previously selected month is beyond max month
        if (selectedMonth > maxMonth) {
            scrollToMonth(maxMonth, false);
        } else if (selectedMonth < minMonth) {
            scrollToMonth(minMonth, false);
        } else {
            scrollToMonth(selectedMonth, false);
        }
    }


    public interface OnMonthSelectedListener {
        void onMonthSelected(String month, int position);
    }
}
