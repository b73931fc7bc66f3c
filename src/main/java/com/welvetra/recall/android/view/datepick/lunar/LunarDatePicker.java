/*
 * Wraps three wheel pickers for lunar year, month and day in one layout and reports a combined
 * date to a single listener. The constructor inflates the layout, looks up the pickers and
 * registers itself as each one's selection listener, then applies XML attributes and copies its
 * background to the children. A year change rebuilds the month list and then the day list. A month
 * change rebuilds only the day list. Every change ends in notifyDateSelected, which reads the
 * three current selections back from the pickers. Styling setters pass one value to all three
 * pickers.
 */
package com.welvetra.recall.android.view.datepick.lunar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvetra.recall.android.R;

/**
 * Acts as the listener for all three child pickers, so a selection in any wheel comes back here
 * first.
 */
public class LunarDatePicker extends LinearLayout implements LunarYearPicker.OnYearSelectedListener,
        LunarMonthPicker.OnMonthSelectedListener,
        LunarDayPicker.OnDaySelectedListener {

    private LunarYearPicker yearPicker;
    private LunarMonthPicker monthPicker;
    private LunarDayPicker dayPicker;

    private Long minDate;
    private Long maxDate;

    /**
     * Stays null until setOnDateSelectedListener is called; notifyDateSelected does nothing while
     * it is null.
     */
    private OnDateSelectedListener onDateSelectedListener;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public LunarDatePicker(Context context) {
        this(context, null);
    }

    public LunarDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LunarDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root adds the three pickers as children, so findViewById can
        // find them next.
        LayoutInflater.from(context).inflate(R.layout.layout_date_lunar, this);
        // Must run before applyAttributes, because every setter called there dereferences the
        // child picker fields.
        findChildPickers();
        applyAttributes(context, attrs);

        // Gives each child the container's own background, so the wheels do not paint over it with
        // a different one.
        yearPicker.setBackgroundDrawable(getBackground());
        monthPicker.setBackgroundDrawable(getBackground());
        dayPicker.setBackgroundDrawable(getBackground());

    }

    /**
     * With no attributes, as from the one-argument constructor, the children keep their own
     * defaults.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Values are read by index within this styleable, and each read falls back to a resource
        // or fixed default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);

        int textSize = typedArray.getDimensionPixelSize(3,
                getResources().getDimensionPixelSize(R.dimen.WheelItemTextSize));
        int textColor = typedArray.getColor(2, Color.BLACK);
        boolean textGradual = typedArray.getBoolean(7, true);
        boolean cyclic = typedArray.getBoolean(12, false);
        int halfVisibleItemCount = typedArray.getInteger(0, 2);

        int selectedItemTextColor = typedArray.getColor(5,
                getResources().getColor(R.color.com_ycuwq_datepicker_selectedTextColor));
        int selectedItemTextSize = typedArray.getDimensionPixelSize(6,
                getResources().getDimensionPixelSize(R.dimen.WheelSelectedItemTextSize));
        int itemWidthSpace = typedArray.getDimensionPixelSize(4,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemWidthSpace));
        int itemHeightSpace = typedArray.getDimensionPixelSize(1,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemHeightSpace));
        boolean zoomInSelectedItem = typedArray.getBoolean(13,
                true);

        boolean showCurtain = typedArray.getBoolean(8,true);
        int curtainColor = typedArray.getColor(11, Color.WHITE);
        boolean showCurtainBorder = typedArray.getBoolean(9,true);
        int curtainBorderColor = typedArray.getColor(10, getResources().getColor(R.color.com_ycuwq_datepicker_divider));

        // All values are already copied into locals, so the array can be recycled before the
        // setters run.
        typedArray.recycle();

        setTextSize(textSize);
        setTextColor(textColor);
        setTextGradual(textGradual);
        setCyclic(cyclic);
        setHalfVisibleItemCount(halfVisibleItemCount);
        setSelectedItemTextColor(selectedItemTextColor);
        setSelectedItemTextSize(selectedItemTextSize);
        setItemWidthSpace(itemWidthSpace);
        setItemHeightSpace(itemHeightSpace);
        setZoomInSelectedItem(zoomInSelectedItem);
        setShowCurtain(showCurtain);
        setCurtainColor(curtainColor);
        setShowCurtainBorder(showCurtainBorder);
        setCurtainBorderColor(curtainBorderColor);
    }

    private void findChildPickers() {
        yearPicker = findViewById(R.id.yearPicker_layout_date);
        yearPicker.setOnYearSelectedListener(this);

        monthPicker = findViewById(R.id.monthPicker_layout_date);
        monthPicker.setOnMonthSelectedListener(this);

        dayPicker = findViewById(R.id.dayPicker_layout_date);
        dayPicker.setOnDaySelectedListener(this);

    }

    @Override
    public void onYearSelected(int year) {
        // setYear runs first so the month picker clamps its selection to the new year's month
        // count. getMonth then returns the clamped value. For example, month 13 in a 13-month year
        // becomes 12 when the new year has 12 months, and the day list is built for month 12.
        monthPicker.setYear(year);
        int selectedMonth = getMonth();
        dayPicker.setYearAndMonth(year, selectedMonth);
        notifyDateSelected();
    }

    @Override
    public void onMonthSelected(String s, int position) {
        // position + 1 is the 1-based place in the year's month list, which is the same value the
        // day picker uses to index that list.
        dayPicker.setYearAndMonth(getYear(), position + 1);
        notifyDateSelected();
    }

    @Override
    public void onDaySelected(String s, int position) {
        // A day change leaves the month and day lists as they are, so only the listener needs
        // telling.
        notifyDateSelected();
    }

    public void notifyDateSelected() {
        if (onDateSelectedListener != null) {
            // Reads the values the pickers hold at this moment rather than values passed in by the
            // callback.
            onDateSelectedListener.onDateSelected(getYear(), getMonth(), getDay());
        }
    }

    public void setDate(int year, int month, int day) {
        // Same as setDateWithScroll with animated scrolling.
        setDateWithScroll(year, month, day, true);
    }

    public int getDay() {
        return dayPicker.getSelectedDay();
    }

    public LunarDayPicker getDayPicker() {
        return dayPicker;
    }

    public int getMonth() {
        return monthPicker.getSelectedMonth();
    }

    public LunarMonthPicker getMonthPicker() {
        return monthPicker;
    }

    public int getYear() {
        return yearPicker.getSelectedYear();
    }

    public LunarYearPicker getYearPicker() {
        return yearPicker;
    }

    public void setDateWithScroll(int year, int month, int day, boolean smoothScroll) {
        // Each picker turns its value into a wheel position with its own offset: year minus start
        // year, month minus 1, day minus 1.
        yearPicker.scrollToYear(year, smoothScroll);
        monthPicker.scrollToMonth(month, smoothScroll);
        dayPicker.scrollToDay(day, smoothScroll);
    }

    public void setIndicatorText(String yearText, String monthText, String dayText) {
        yearPicker.setIndicatorText(yearText);
        monthPicker.setIndicatorText(monthText);
        dayPicker.setIndicatorText(dayText);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The super constructor can apply a background before the child pickers are looked up, so
        // the fields may still be null here. The check skips the fan-out in that case.
        if (yearPicker != null && monthPicker != null && dayPicker != null) {
            yearPicker.setBackgroundColor(color);
            monthPicker.setBackgroundColor(color);
            dayPicker.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (yearPicker != null && monthPicker != null && dayPicker != null) {
            yearPicker.setBackgroundDrawable(drawable);
            monthPicker.setBackgroundDrawable(drawable);
            dayPicker.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (yearPicker != null && monthPicker != null && dayPicker != null) {
            yearPicker.setBackgroundResource(resId);
            monthPicker.setBackgroundResource(resId);
            dayPicker.setBackgroundResource(resId);
        }
    }

    /**
     * This and the setters below pass one value to all three pickers, so the wheels keep a
     * matching look.
     */
    public void setCurtainBorderColor(int curtainBorderColor) {
        dayPicker.setCurtainBorderColor(curtainBorderColor);
        monthPicker.setCurtainBorderColor(curtainBorderColor);
        yearPicker.setCurtainBorderColor(curtainBorderColor);
    }

    public void setCurtainColor(int curtainColor) {
        dayPicker.setCurtainColor(curtainColor);
        monthPicker.setCurtainColor(curtainColor);
        yearPicker.setCurtainColor(curtainColor);
    }

    public void setCyclic(boolean cyclic) {
        dayPicker.setCyclic(cyclic);
        monthPicker.setCyclic(cyclic);
        yearPicker.setCyclic(cyclic);
    }

    public void setHalfVisibleItemCount(int halfVisibleItemCount) {
        dayPicker.setHalfVisibleItemCount(halfVisibleItemCount);
        monthPicker.setHalfVisibleItemCount(halfVisibleItemCount);
        yearPicker.setHalfVisibleItemCount(halfVisibleItemCount);
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        yearPicker.setIndicatorTextColor(indicatorTextColor);
        monthPicker.setIndicatorTextColor(indicatorTextColor);
        dayPicker.setIndicatorTextColor(indicatorTextColor);
    }
    public void setIndicatorTextSize(int indicatorTextSize) {
        yearPicker.setTextSize(indicatorTextSize);
        monthPicker.setTextSize(indicatorTextSize);
        dayPicker.setTextSize(indicatorTextSize);
    }
    public void setItemHeightSpace(int itemHeightSpace) {
        dayPicker.setItemHeightSpace(itemHeightSpace);
        monthPicker.setItemHeightSpace(itemHeightSpace);
        yearPicker.setItemHeightSpace(itemHeightSpace);
    }
    public void setItemWidthSpace(int itemWidthSpace) {
        dayPicker.setItemWidthSpace(itemWidthSpace);
        monthPicker.setItemWidthSpace(itemWidthSpace);
        yearPicker.setItemWidthSpace(itemWidthSpace);
    }
    /**
     * Passing null stops notifications.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        dayPicker.setSelectedItemTextColor(selectedItemTextColor);
        monthPicker.setSelectedItemTextColor(selectedItemTextColor);
        yearPicker.setSelectedItemTextColor(selectedItemTextColor);
    }
    public void setSelectedItemTextSize(int selectedItemTextSize) {
        dayPicker.setSelectedItemTextSize(selectedItemTextSize);
        monthPicker.setSelectedItemTextSize(selectedItemTextSize);
        yearPicker.setSelectedItemTextSize(selectedItemTextSize);
    }

    public void setShowCurtain(boolean show) {
        dayPicker.setShowCurtain(show);
        monthPicker.setShowCurtain(show);
        yearPicker.setShowCurtain(show);
    }

    public void setShowCurtainBorder(boolean show) {
        dayPicker.setShowCurtainBorder(show);
        monthPicker.setShowCurtainBorder(show);
        yearPicker.setShowCurtainBorder(show);
    }


    public void setTextColor(int textColor) {
        dayPicker.setTextColor(textColor);
        monthPicker.setTextColor(textColor);
        yearPicker.setTextColor(textColor);
    }
    public void setTextGradual(boolean textGradual) {
        dayPicker.setTextGradual(textGradual);
        monthPicker.setTextGradual(textGradual);
        yearPicker.setTextGradual(textGradual);
    }
    public void setTextSize(int textSize) {
        dayPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        yearPicker.setTextSize(textSize);
    }
    public void setZoomInSelectedItem(boolean zoomInSelectedItem) {
        dayPicker.setZoomInSelectedItem(zoomInSelectedItem);
        monthPicker.setZoomInSelectedItem(zoomInSelectedItem);
        yearPicker.setZoomInSelectedItem(zoomInSelectedItem);
    }
}
