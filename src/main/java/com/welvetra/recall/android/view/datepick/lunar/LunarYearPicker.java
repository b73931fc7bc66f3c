/*
 * Shows a continuous range of years, inclusive, on a wheel, each as the number followed by a
 * suffix. The range comes from XML attributes, or from 1900 to the current Gregorian year plus 77
 * when there are none. The starting selection is today's lunar year. Positions map to years by the
 * offset startYear, so every range change rebuilds the list and scrolls again.
 */
package com.welvetra.recall.android.view.datepick.lunar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nlf.calendar.Lunar;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.view.datepick.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LunarYearPicker extends WheelPicker<String> {
    private OnYearSelectedListener onYearSelectedListener;

    private int endYear;
    private int startYear;
    /**
     * Set to today's lunar year while attributes are read, then changed by the wheel listener.
     */
    private int selectedYear;

    public LunarYearPicker(Context context) {
        this(context, null);
    }

    public LunarYearPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LunarYearPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        // Item width is measured from a four-character sample.
        setItemMaximumWidthText("0000");
        populateYears();
        scrollToYear(selectedYear, false);

        setOnWheelChangeListener(new OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // With startYear 1900, position 124 is 2024.
                selectedYear = startYear + position;
                if (onYearSelectedListener != null) {
                    onYearSelectedListener.onYearSelected(selectedYear);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Lunar today = Lunar.fromDate(new Date());
        // Set before the attrs check so both branches start from today's lunar year.
        selectedYear = today.getYear();
        if (attrs == null) {
            startYear = 1900;
            // Uses the Gregorian year from Calendar, not the lunar year, as the base for the upper
            // bound.
            endYear = Calendar.getInstance().get(Calendar.YEAR) + 77;
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YearPicker);
        // Each value is read by index in this styleable, with the same defaults as the
        // no-attribute branch.
        startYear = typedArray.getInteger(1, 1900);
        endYear = typedArray.getInteger(0, Calendar.getInstance().get(Calendar.YEAR) + 77);
        typedArray.recycle();
    }

    private void populateYears() {
        List<String> data = new ArrayList<>();
        // Both ends are included. If startYear is greater than endYear, the list is empty.
        for (int year = startYear; year <= endYear; year++) {
            data.add(year + "年");
        }
        setDataList(data);
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setOnYearSelectedListener(OnYearSelectedListener onYearSelectedListener) {
        this.onYearSelectedListener = onYearSelectedListener;
    }

    public void setSelectedYear(int selectedYear) {
        scrollToYear(selectedYear, true);
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        populateYears();
        // A selection past the new end is pulled back to endYear. Otherwise the same year is found
        // again at its position in the new list.
        if (selectedYear > endYear) {
            scrollToYear(endYear, false);
        } else {
            scrollToYear(selectedYear, false);
        }
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        populateYears();
        // A selection before the new start is moved up to startYear. The position must be
        // recomputed because every year's offset changed.
        if (this.startYear > selectedYear) {
            scrollToYear(this.startYear, false);
        } else {
            scrollToYear(selectedYear, false);
        }
    }

    public void setYearRange(int startYear, int endYear) {
        // The start is applied before the end, and each call rebuilds the list once.
        setStartYear(startYear);
        setEndYear(endYear);
    }

    public void scrollToYear(int selectedYear, boolean smooth) {
        // With startYear 1900, year 2024 scrolls to position 124. selectedYear is not changed
        // here.
        setCurrentPosition(selectedYear - startYear, smooth);
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }

}
