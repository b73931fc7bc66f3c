/*
 * Drives WheelPicker and the lunar month and day wheels under Robolectric, sending touch events by
 * hand and advancing the main looper's clock to run the wheel's settling. The first two tests use
 * a five-item wheel, measured and laid out with unspecified specs, whose listener records each
 * selection as item plus position. After the clock is advanced, computeScroll is called once more
 * so the scroll's end takes effect. The last test checks that the lunar wheels rebuild their
 * entries per year and month and move a selection that no longer fits.
 */
package com.welvetra.recall.android.view.datepick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvetra.recall.android.view.datepick.lunar.LunarDayPicker;
import com.welvetra.recall.android.view.datepick.lunar.LunarMonthPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * Sends one event straight to onTouchEvent at x 10 and the given y, stamped with the current
     * uptime; events of one gesture share downTime, and recycle returns the event obtained from
     * MotionEvent's pool.
     */
    private static void touch(View view, long downTime, int action, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** A laid-out wheel of five items that adds each reported item and position to picked. */
    private static WheelPicker<String> laidOutPicker(List<String> picked) {
        WheelPicker<String> picker = new WheelPicker<>(RuntimeEnvironment.getApplication());
        picker.setDataList(Arrays.asList("a", "b", "c", "d", "e"));
        picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                picked.add(item + position);
            }
        });
        picker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        return picker;
    }

    @Test
    public void dragComesToRestOnAnItemAndReportsIt() {
        List<String> picked = new ArrayList<>();
        WheelPicker<String> picker = laidOutPicker(picked);
        // Assumes the measured height spans exactly five item rows, so a fifth of it is one item.
        float itemHeight = picker.getMeasuredHeight() / 5f;

        // Drag up by 2.3 items, hold still, let go: the wheel settles two items further on.
        long down = SystemClock.uptimeMillis();
        touch(picker, down, MotionEvent.ACTION_DOWN, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(picker, down, MotionEvent.ACTION_MOVE, 300 - itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(picker, down, MotionEvent.ACTION_MOVE, 300 - 2.3f * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Repeating the last position after a 500 ms pause leaves little speed for the release to
        // turn into a fling, so the result rests on the 2.3-item offset.
        touch(picker, down, MotionEvent.ACTION_MOVE, 300 - 2.3f * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        touch(picker, down, MotionEvent.ACTION_UP, 300 - 2.3f * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No frames are drawn in the test, so computeScroll is called by hand to apply the
        // scroller's final position.
        picker.computeScroll();

        // An offset of 2.3 items settles on the nearest item, position 2, which is c, and the
        // listener fires once.
        assertEquals(Arrays.asList("c2"), picked);
        assertEquals(2, picker.getCurrentPosition());
    }

    @Test
    public void theShownItemAskedForDuringASmoothMoveStays() {
        List<String> picked = new ArrayList<>();
        WheelPicker<String> picker = laidOutPicker(picked);

        // A smooth move to 3 starts and a jump to 0 is given while it runs; once the clock passes
        // the animation's end the wheel must still be at 0, so the jump has to stop the smooth
        // move.
        picker.setCurrentPosition(3, true);
        picker.setCurrentPosition(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.computeScroll();

        assertEquals(0, picker.getCurrentPosition());
        // Neither move made in code reports a selection to the listener.
        assertEquals(Arrays.asList(), picked);
    }

    @Test
    public void lunarWheelsFollowTheLeapMonthAndMonthLength() {
        LunarMonthPicker months = new LunarMonthPicker(RuntimeEnvironment.getApplication());
        List<String> picked = new ArrayList<>();
        months.setYear(2023);
        months.scrollToMonth(1, false);
        // The listener is set after setYear and the first scroll, so only later selections are
        // recorded.
        months.setOnMonthSelectedListener((month, position) -> picked.add(month));
        // 2023 repeats its second month: the leap month right after the second, 13 entries.
        months.scrollToMonth(3, false);
        assertEquals(Arrays.asList("闰二月"), picked);
        months.scrollToMonth(13, false);
        // 13 is the last of the 13 entries, at position 12.
        assertEquals(12, months.getCurrentPosition());

        LunarDayPicker days = new LunarDayPicker(RuntimeEnvironment.getApplication());
        days.setYearAndMonth(2023, 2);
        // The second month of 2023 has 30 days here, so day 30 sits at position 29.
        days.scrollToDay(30, false);
        assertEquals(29, days.getCurrentPosition());
        // The leap month has 29 days, so day 30 moves to 29.
        days.setYearAndMonth(2023, 3);
        // Position 28 is day 29: the kept day is clamped to the new month's length, not reset to
        // the first day.
        assertEquals(28, days.getCurrentPosition());
    }
}
