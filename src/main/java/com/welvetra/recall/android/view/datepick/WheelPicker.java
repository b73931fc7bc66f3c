/*
 * Draws a list of items as a vertically scrolling wheel and turns touch input into a selected
 * position. All motion is held in scrollOffsetY. A drag changes it directly. A fling or snap
 * drives it through a Scroller, which computeScroll copies back on each frame. onDraw renders the
 * rows around it. When a Scroller run ends, onScrollFinished turns the offset into a position and,
 * if the position differs from currentPosition, notifySelected calls the listener. Setters that
 * affect measurement go through sizesChanged, which recomputes itemHeight and the width and resets
 * the offset to the current position; the other setters only redraw.
 */
package com.welvetra.recall.android.view.datepick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welvetra.recall.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items. The item in the middle row is the selected one; a drag or fling moves
 * the wheel and it always comes to rest on an item, which is then reported to the
 * OnWheelChangeListener. scrollOffsetY is 0 with item 0 in the middle and -position * itemHeight
 * with that position in the middle.
 */
public class WheelPicker<T> extends View {

    /**
     * Length in milliseconds of a snap to the nearest item and of a smooth setCurrentPosition.
     */
    private static final int SNAP_DURATION = 250;

    /**
     * Replaced by a private copy in setDataList, so later changes to the caller's list do not
     * reach the wheel.
     */
    private List<T> dataList = new ArrayList<>();
    /**
     * Index of the item last reported. During a smooth scroll it keeps the old value until the
     * wheel stops.
     */
    private int currentPosition;
    private OnWheelChangeListener<T> onWheelChangeListener;

    private int textSize;
    private int textColor;
    private int selectedTextSize;
    private int selectedTextColor;
    private boolean textGradual;
    private boolean zoomInSelectedItem;
    private boolean cyclic;
    private int halfVisibleItemCount;
    private int itemWidthSpace;
    private int itemHeightSpace;
    private String itemMaximumWidthText;
    private String indicatorText;
    private int indicatorTextColor;
    private int indicatorTextSize;
    private boolean showCurtain;
    private int curtainColor;
    private boolean showCurtainBorder;
    private int curtainBorderColor;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint curtainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of one row in pixels and the unit for all offset arithmetic. onDraw and
     * onScrollFinished return early while it is 0.
     */
    private int itemHeight;
    /**
     * Width of the widest item text, taken from the sample text if one is set, otherwise from the
     * widest measured item.
     */
    private int textMaxWidth;

    private final Scroller scroller;
    /**
     * Obtained on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private int scrollOffsetY;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since then.
     */
    private float lastTouchY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes missing from XML fall back to dimension and color resources or to fixed
        // values. The indicator defaults to the selected text color and the normal text size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker, defStyleAttr, 0);
        textSize = a.getDimensionPixelSize(R.styleable.WheelPicker_itemTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelItemTextSize));
        textColor = a.getColor(R.styleable.WheelPicker_itemTextColor, Color.BLACK);
        textGradual = a.getBoolean(R.styleable.WheelPicker_textGradual, true);
        cyclic = a.getBoolean(R.styleable.WheelPicker_wheelCyclic, false);
        halfVisibleItemCount = a.getInteger(R.styleable.WheelPicker_halfVisibleItemCount, 2);
        itemMaximumWidthText = a.getString(R.styleable.WheelPicker_itemMaximumWidthText);
        selectedTextColor = a.getColor(R.styleable.WheelPicker_selectedTextColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_selectedTextColor));
        selectedTextSize = a.getDimensionPixelSize(R.styleable.WheelPicker_selectedTextSize,
                getResources().getDimensionPixelSize(R.dimen.WheelSelectedItemTextSize));
        currentPosition = a.getInteger(R.styleable.WheelPicker_currentItemPosition, 0);
        itemWidthSpace = a.getDimensionPixelSize(R.styleable.WheelPicker_itemWidthSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemWidthSpace));
        itemHeightSpace = a.getDimensionPixelSize(R.styleable.WheelPicker_itemHeightSpace,
                getResources().getDimensionPixelOffset(R.dimen.WheelItemHeightSpace));
        zoomInSelectedItem = a.getBoolean(R.styleable.WheelPicker_zoomInSelectedItem, true);
        showCurtain = a.getBoolean(R.styleable.WheelPicker_wheelCurtain, true);
        curtainColor = a.getColor(R.styleable.WheelPicker_wheelCurtainColor, Color.WHITE);
        showCurtainBorder = a.getBoolean(R.styleable.WheelPicker_wheelCurtainBorder, true);
        curtainBorderColor = a.getColor(R.styleable.WheelPicker_wheelCurtainBorderColor,
                getResources().getColor(R.color.com_ycuwq_datepicker_divider));
        indicatorText = a.getString(R.styleable.WheelPicker_indicatorText);
        indicatorTextColor = a.getColor(R.styleable.WheelPicker_indicatorTextColor, selectedTextColor);
        indicatorTextSize = a.getDimensionPixelSize(R.styleable.WheelPicker_indicatorTextSize, textSize);
        a.recycle();

        // Item text is centered on centerX, while the indicator starts at its x and runs to the
        // right.
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextAlign(Paint.Align.LEFT);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Runs last so that itemHeight and the starting offset use the attribute values read
        // above, including currentItemPosition.
        computeSizes();
    }

    /** Item height from the larger of the two text sizes; widest text from the sample or the data. */
    private void computeSizes() {
        // Rows are sized for the larger of the two text sizes so a zoomed selected item still
        // fits; onDraw then sets the real size for each row.
        textPaint.setTextSize(Math.max(textSize, selectedTextSize));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // E.g. a font height of 50 px plus 20 px of spacing gives 70 px rows.
        itemHeight = (int) (metrics.bottom - metrics.top) + itemHeightSpace;
        textMaxWidth = 0;
        if (!TextUtils.isEmpty(itemMaximumWidthText)) {
            textMaxWidth = (int) textPaint.measureText(itemMaximumWidthText);
        } else {
            for (T item : dataList) {
                textMaxWidth = Math.max(textMaxWidth, (int) textPaint.measureText(String.valueOf(item)));
            }
        }
        indicatorPaint.setTextSize(indicatorTextSize);
        indicatorPaint.setColor(indicatorTextColor);
        // Any size change drops a partial drag and puts the current item back in the middle.
        scrollOffsetY = -currentPosition * itemHeight;
    }

    private void sizesChanged() {
        computeSizes();
        // requestLayout is needed because onMeasure depends on itemHeight and textMaxWidth;
        // invalidate alone would not resize the view.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the text column plus spacing on both sides, plus padding and, if set, the
        // indicator text.
        int width = textMaxWidth + 2 * itemWidthSpace + getPaddingLeft() + getPaddingRight();
        if (!TextUtils.isEmpty(indicatorText)) {
            width += (int) indicatorPaint.measureText(indicatorText);
        }
        // Visible rows are halfVisibleItemCount above the middle row and as many below it, e.g. 2
        // gives 5 rows. resolveSize then fits these sizes to the parent's constraints.
        int height = itemHeight * (2 * halfVisibleItemCount + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dataList.size();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (!TextUtils.isEmpty(indicatorText)) {
            // Shifted left by half the indicator width so that text and indicator together stay
            // centered.
            centerX -= indicatorPaint.measureText(indicatorText) / 2;
        }
        float itemTop = centerY - itemHeight / 2f;
        if (showCurtain) {
            curtainPaint.setStyle(Paint.Style.FILL);
            curtainPaint.setColor(curtainColor);
            // The curtain marks the middle row. It is drawn first so the item text sits on top of
            // it.
            canvas.drawRect(0, itemTop, getWidth(), itemTop + itemHeight, curtainPaint);
        }
        if (showCurtainBorder) {
            curtainPaint.setColor(curtainBorderColor);
            canvas.drawLine(0, itemTop, getWidth(), itemTop, curtainPaint);
            canvas.drawLine(0, itemTop + itemHeight, getWidth(), itemTop + itemHeight, curtainPaint);
        }
        // The curtain and its border are still drawn for an empty list; only the items are
        // skipped.
        if (size == 0 || itemHeight == 0) {
            return;
        }
        // Index of the item nearest the middle, e.g. an offset of -130 with 60 px rows gives
        // round(2.17) = 2.
        int middle = Math.round(-scrollOffsetY / (float) itemHeight);
        // One extra row past each visible half, so rows sliding in at the edges are drawn during a
        // scroll.
        for (int k = middle - halfVisibleItemCount - 1; k <= middle + halfVisibleItemCount + 1; k++) {
            int index = k;
            if (cyclic) {
                // Wraps any k into 0 to size - 1, negatives included: k = -1 with 12 items gives
                // ((-1 % 12) + 12) % 12 = 11.
                index = ((k % size) + size) % size;
            } else if (k < 0 || k >= size) {
                continue;
            }
            // The row's y comes from k, not index, so in cyclic mode the wrapped item is drawn in
            // the slot it scrolled into.
            float y = centerY + k * itemHeight + scrollOffsetY;
            float distance = Math.abs(y - centerY);
            float ratio = Math.min(1f, distance / itemHeight);
            boolean selected = distance < itemHeight / 2f;
            // With zoom on, the size slides from selectedTextSize at the middle down to textSize
            // one row away, e.g. sizes 20 and 16 at half a row give 18.
            float drawSize = zoomInSelectedItem ? selectedTextSize - (selectedTextSize - textSize) * ratio : textSize;
            textPaint.setTextSize(drawSize);
            // setColor also resets alpha to the color's own alpha, so the fade below has to be
            // applied after it.
            textPaint.setColor(selected ? selectedTextColor : textColor);
            if (textGradual) {
                // Alpha falls linearly to 0 at halfVisibleItemCount + 1 rows from the middle, e.g.
                // with 2 half-visible rows a row 1.5 rows away gets (int) (255 * 0.5) = 127.
                float fade = Math.min(1f, distance / (itemHeight * (halfVisibleItemCount + 1f)));
                textPaint.setAlpha((int) (255 * (1 - fade)));
            }
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the vertical middle of the glyphs on y.
            canvas.drawText(String.valueOf(dataList.get(index)), centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
        if (!TextUtils.isEmpty(indicatorText)) {
            Paint.FontMetrics metrics = indicatorPaint.getFontMetrics();
            // The indicator starts at the right edge of the text column and is centered on the
            // middle row.
            canvas.drawText(indicatorText, centerX + textMaxWidth / 2f, centerY - (metrics.ascent + metrics.descent) / 2, indicatorPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event to View's default handling.
        if (!isEnabled() || dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger is
                    // down on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or snap, and the drag continues from scrollOffsetY
                // as computeScroll last set it.
                scroller.abortAnimation();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down raises the offset and brings earlier items toward the
                // middle. Outside cyclic mode the offset is held between minOffset and 0.
                scrollOffsetY = clampOffset(scrollOffsetY + (int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollOffsetY, 0, velocity, 0, 0,
                            cyclic ? Integer.MIN_VALUE / 2 : minOffset(), cyclic ? Integer.MAX_VALUE / 2 : 0);
                    // The fling's natural end is moved to the nearest item, so a fling always
                    // stops on a row.
                    scroller.setFinalY(snapOffset(scroller.getFinalY()));
                } else {
                    // A slow release eases to the nearest item over SNAP_DURATION.
                    scroller.startScroll(0, scrollOffsetY, 0, snapOffset(scrollOffsetY) - scrollOffsetY, SNAP_DURATION);
                }
                invalidate();
                velocityTracker.recycle();
                velocityTracker = null;
                // When the wheel already rests on an item, the scroll is finished now and the item
                // reported at once instead of running an empty animation. Forcing the scroller
                // finished also stops computeScroll from reporting a second time.
                if (scroller.getFinalY() == scrollOffsetY) {
                    scroller.forceFinished(true);
                    onScrollFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroller has finished, so onScrollFinished
        // runs only on the frame where the scroll ends.
        if (scroller.computeScrollOffset()) {
            scrollOffsetY = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                onScrollFinished();
            }
        }
    }

    private int minOffset() {
        // E.g. 12 items of 60 px give -660, the offset that puts the last item in the middle.
        return -(dataList.size() - 1) * itemHeight;
    }

    private int clampOffset(int offset) {
        if (cyclic) {
            return offset;
        }
        // Outside cyclic mode the range runs from minOffset (last item) to 0 (first item).
        return Math.max(minOffset(), Math.min(0, offset));
    }

    private int snapOffset(int offset) {
        // Rounds to the nearest whole row, e.g. -95 with 60 px rows gives round(-1.58) = -2, so
        // -120.
        return clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
    }

    /** The wheel rests on an item: report it when it is another one than before. */
    private void onScrollFinished() {
        int size = dataList.size();
        if (size == 0 || itemHeight == 0) {
            return;
        }
        // In cyclic mode this can fall outside the list, e.g. 13 with 12 items.
        int position = Math.round(-scrollOffsetY / (float) itemHeight);
        if (cyclic) {
            position = ((position % size) + size) % size;
            // Brings the offset back into the first lap, e.g. position 13 with 12 items becomes 1
            // and the offset becomes -itemHeight; the drawing does not change because the rows
            // wrap.
            scrollOffsetY = -position * itemHeight;
        }
        if (position != currentPosition) {
            currentPosition = position;
            notifySelected();
        }
    }

    private void notifySelected() {
        if (onWheelChangeListener != null) {
            // onWheelSelected is called before onWheelChanged.
            T item = dataList.get(currentPosition);
            onWheelChangeListener.onWheelSelected(item, currentPosition);
            onWheelChangeListener.onWheelChanged(item, currentPosition);
        }
    }

    /**
     * Positions past either end are moved to the end. A smooth move reports the item once the
     * wheel has come to rest; otherwise it is reported at once.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        if (dataList.isEmpty()) {
            return;
        }
        // E.g. -3 becomes 0, and 40 on a 31-item list becomes 30.
        position = Math.max(0, Math.min(dataList.size() - 1, position));
        // Skipped only when the wheel is already there and not moving; while an animation runs,
        // the wheel may rest somewhere else.
        if (position == currentPosition && scroller.isFinished()) {
            return;
        }
        // Stops any fling or snap so it cannot overwrite the new target.
        scroller.abortAnimation();
        if (smoothScroll) {
            int target = -position * itemHeight;
            // currentPosition is not changed here; onScrollFinished sets it and reports it when
            // the scroll ends.
            scroller.startScroll(0, scrollOffsetY, 0, target - scrollOffsetY, SNAP_DURATION);
            invalidate();
        } else {
            boolean changed = position != currentPosition;
            currentPosition = position;
            scrollOffsetY = -position * itemHeight;
            invalidate();
            if (changed) {
                notifySelected();
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** A selection beyond the new list's end moves to its last item. */
    public void setDataList(List<T> dataList) {
        this.dataList = new ArrayList<>(dataList);
        scroller.abortAnimation();
        // Moved to the last item without any callback, so the listener does not hear about a
        // selection that a shorter list moved.
        if (!this.dataList.isEmpty() && currentPosition > this.dataList.size() - 1) {
            currentPosition = this.dataList.size() - 1;
        }
        // Re-measures, because without a sample text the width depends on the items, and puts the
        // offset on the position, which may have been clamped.
        sizesChanged();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    public void setItemMaximumWidthText(String itemMaximumWidthText) {
        this.itemMaximumWidthText = itemMaximumWidthText;
        sizesChanged();
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
        sizesChanged();
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        // Goes through sizesChanged rather than invalidate because computeSizes is the only place
        // the indicator color is applied to its paint.
        sizesChanged();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        sizesChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setSelectedItemTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        sizesChanged();
    }

    public void setSelectedItemTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setTextGradual(boolean textGradual) {
        this.textGradual = textGradual;
        invalidate();
    }

    public void setZoomInSelectedItem(boolean zoomInSelectedItem) {
        this.zoomInSelectedItem = zoomInSelectedItem;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Cyclic mode affects drawing and scroll limits but not size, so a redraw is enough.
        invalidate();
    }

    public void setHalfVisibleItemCount(int halfVisibleItemCount) {
        this.halfVisibleItemCount = halfVisibleItemCount;
        sizesChanged();
    }

    public void setItemWidthSpace(int itemWidthSpace) {
        this.itemWidthSpace = itemWidthSpace;
        sizesChanged();
    }

    public void setItemHeightSpace(int itemHeightSpace) {
        this.itemHeightSpace = itemHeightSpace;
        sizesChanged();
    }

    public void setShowCurtain(boolean showCurtain) {
        this.showCurtain = showCurtain;
        invalidate();
    }

    public void setCurtainColor(int curtainColor) {
        this.curtainColor = curtainColor;
        invalidate();
    }

    public void setShowCurtainBorder(boolean showCurtainBorder) {
        this.showCurtainBorder = showCurtainBorder;
        invalidate();
    }

    public void setCurtainBorderColor(int curtainBorderColor) {
        this.curtainBorderColor = curtainBorderColor;
        invalidate();
    }

    /**
     * Both are called each time the wheel comes to rest on another item.
     */
    public interface OnWheelChangeListener<T> {
        /**
         * Both have empty defaults, so an implementer overrides only the one it needs.
         */
        default void onWheelSelected(T item, int position) {
        }

        default void onWheelChanged(T item, int position) {
        }
    }
}
