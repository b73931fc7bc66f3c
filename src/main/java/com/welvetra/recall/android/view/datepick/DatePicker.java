/*
 * Builds a three-wheel Gregorian date picker from layout_date and keeps the year, month and day
 * fields in step with the wheels. The constructor styles the wheels from XML attributes, fills the
 * fixed year and month lists, then places every wheel on today's date through setDate. A change on
 * the year or month wheel rebuilds the day list through populateDays, which also pulls the day
 * back inside the new month. A change on the day wheel only records the day. The getters read the
 * fields, so they show the last wheel that came to rest or the last setDate call.
 */
package com.welvetra.recall.android.view.datepick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvetra.recall.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day wheels (layout_date) for a Gregorian date. The day wheel always holds the
 * days of the chosen month; a day past its end moves to the month's last day. It starts on today.
 */
public class DatePicker extends LinearLayout {

    private final WheelPicker<String> yearPicker;
    private final WheelPicker<String> monthPicker;
    private final WheelPicker<String> dayPicker;

    private final int startYear = 1900;
    /**
     * Evaluated once for each instance, so the year list runs from startYear up to 77 years past
     * the year the picker is created.
     */
    private final int endYear = Calendar.getInstance().get(Calendar.YEAR) + 77;
    /**
     * Month and day are 1-based (1 to 12 and 1 to 31); year is the calendar year, not a wheel
     * index.
     */
    private int year;
    private int month;
    private int day;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_date, this);
        yearPicker = findViewById(R.id.yearPicker_layout_date);
        monthPicker = findViewById(R.id.monthPicker_layout_date);
        dayPicker = findViewById(R.id.dayPicker_layout_date);
        // Values applied here replace any styling the inner wheels read from layout_date.
        applyAttributes(context, attrs);

        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + "年");
        }
        // With a sample text the wheel width is measured from it rather than from the items, so
        // the width stays the same whatever the data.
        yearPicker.setItemMaximumWidthText("0000年");
        yearPicker.setDataList(years);
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        monthPicker.setItemMaximumWidthText("00月");
        monthPicker.setDataList(months);
        // The day wheel gets no data here; populateDays fills it when setDate runs below.
        dayPicker.setItemMaximumWidthText("00日");

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to match setDate's 1 to 12 month. The listeners
        // are not registered yet, so this first placement fires no wheel callbacks.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));

        yearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // The wheel position is the offset from startYear, e.g. position 100 is year 2000.
                year = startYear + position;
                // The days are rebuilt after a year change because February has 28 or 29 days
                // depending on the year.
                populateDays();
            }
        });
        monthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                month = position + 1;
                populateDays();
            }
        });
        dayPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // The day list depends only on year and month, so it is not rebuilt here.
                day = position + 1;
            }
        });
    }

    /**
     * Returns early when there is no AttributeSet, e.g. when the picker is built from code, and
     * the wheels keep their own defaults. Otherwise any attribute missing from XML falls back to
     * the same default that WheelPicker's constructor uses.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);
        int textSize = a.getDimensionPixelSize(R.styleable.DatePicker_itemTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelItemTextSize));
        int textColor = a.getColor(R.styleable.DatePicker_itemTextColor, Color.BLACK);
        boolean textGradual = a.getBoolean(R.styleable.DatePicker_textGradual, true);
        boolean cyclic = a.getBoolean(R.styleable.DatePicker_wheelCyclic, false);
        int halfVisibleItemCount = a.getInteger(R.styleable.DatePicker_halfVisibleItemCount, 2);
        int selectedTextColor = a.getColor(R.styleable.DatePicker_selectedTextColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_selectedTextColor));
        int selectedTextSize = a.getDimensionPixelSize(R.styleable.DatePicker_selectedTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelSelectedItemTextSize));
        int itemWidthSpace = a.getDimensionPixelSize(R.styleable.DatePicker_itemWidthSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemWidthSpace));
        int itemHeightSpace = a.getDimensionPixelSize(R.styleable.DatePicker_itemHeightSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemHeightSpace));
        boolean zoomInSelectedItem = a.getBoolean(R.styleable.DatePicker_zoomInSelectedItem, true);
        boolean showCurtain = a.getBoolean(R.styleable.DatePicker_wheelCurtain, true);
        int curtainColor = a.getColor(R.styleable.DatePicker_wheelCurtainColor, Color.WHITE);
        boolean showCurtainBorder = a.getBoolean(R.styleable.DatePicker_wheelCurtainBorder, true);
        int curtainBorderColor = a.getColor(R.styleable.DatePicker_wheelCurtainBorderColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_divider));
        // Recycled before the values are applied; every value has already been copied into a
        // local.
        a.recycle();

        for (WheelPicker<String> picker : Arrays.asList(yearPicker, monthPicker, dayPicker)) {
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

    private void populateDays() {
        // GregorianCalendar takes a 0-based month, hence month - 1. getActualMaximum gives the
        // month's length, e.g. 29 for February in a leap year and 28 otherwise.
        int maxDay = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= maxDay; d++) {
            days.add(d + "日");
        }
        dayPicker.setDataList(days);
        // A day past the new month's end is pulled back, e.g. 31 becomes 30 when moving to April.
        // setDataList has already clamped the wheel's own position, so this keeps the field in
        // agreement with the wheel.
        day = Math.min(day, maxDay);
        // Not smooth, so if the position changes, the day listener fires at once and writes the
        // same value back into day.
        dayPicker.setCurrentPosition(day - 1, false);
    }

    /** month 1 to 12. */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // A year outside startYear to endYear lands on the nearest end of the wheel. After
        // construction, any move that changes a wheel position fires the year or month listener,
        // which sets the field from the wheel and rebuilds the days.
        yearPicker.setCurrentPosition(year - startYear, false);
        monthPicker.setCurrentPosition(month - 1, false);
        // Runs even when neither wheel moved, because the day field and the day list must still
        // follow the new values.
        populateDays();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
