package com.welvetra.recall.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and comparisons for the UI; times are epoch milliseconds.
 */
public class DateUtils {

    /**
     * Uses the device's default locale, unlike the other formats, which fix Locale.CHINA.
     */
    public static final SimpleDateFormat CN_DATE_FORMAT_LOCALE_FREE = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat CN_DATE_FORMAT_NOPAD = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    public static final SimpleDateFormat CN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat CN_SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat CN_MONTH_DAY = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat DAY_OF_MONTH_FORMAT = new SimpleDateFormat("d", Locale.CHINA);
    public static final SimpleDateFormat MONTH_NAME_FORMAT = new SimpleDateFormat("M月", Locale.CHINA);
    public static final SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat DOT_DATE_TIME_SECONDS_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);

    /**
     * Index is the digit value.
     */
    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * "今天 HH:mm" and "昨天 HH:mm" for the last two days, else the date in the given pattern.
     */
    public static String formatRelativeTime(long time, String pattern) {
        long now = System.currentTimeMillis();
        // A later time on today's date also shows as today.
        if (isSameDay(time, now)) {
            return "今天 " + format(time, "HH:mm");
        }
        if (isSameDay(time, now - 24L * 60 * 60 * 1000)) {
            return "昨天 " + format(time, "HH:mm");
        }
        return format(time, pattern);
    }

    /**
     * Chat-style time label: the time alone today, "昨天" yesterday, the day this year, else the
     * full date.
     */
    public static String formatFriendlyTime(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        if (isSameDay(time, now - 24L * 60 * 60 * 1000)) {
            return "昨天 " + format(time, "HH:mm");
        }
        // Earlier dates in this year show month, day and time without the year.
        if (isSameYear(time, now)) {
            return CN_SHORT_DATE_TIME_FORMAT.format(new Date(time));
        }
        return CN_DATE_TIME_FORMAT.format(new Date(time));
    }

    /**
     * A media position or length in milliseconds as "mm:ss", or "H:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        // For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05". Fractions of a
        // second are dropped.
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A day key ("yyyyMMdd") for grouping photos by the day they were taken.
     */
    public static String formatCompactDate(long time) {
        return format(time, "yyyyMMdd");
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Each time steps back to the start of its week, by the default locale's first day. With
     * Sunday first, a Wednesday goes back (4 - 1 + 7) % 7 = 3 days. The two start days are then
     * compared.
     */
    public static boolean isSameWeek(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        // compare the first day of each week, so a week spanning New Year counts as one
        c1.add(Calendar.DAY_OF_MONTH, -((c1.get(Calendar.DAY_OF_WEEK) - c1.getFirstDayOfWeek() + 7) % 7));
        c2.add(Calendar.DAY_OF_MONTH, -((c2.get(Calendar.DAY_OF_WEEK) - c2.getFirstDayOfWeek() + 7) % 7));
        return isSameDay(c1.getTimeInMillis(), c2.getTimeInMillis());
    }

    /**
     * The time one week before now.
     */
    public static long lastWeekMillis() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the time of day.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * The time one month before now.
     */
    public static long lastMonthMillis() {
        Calendar calendar = Calendar.getInstance();
        // Month arithmetic clamps the day, so 31 March minus one month becomes the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * A day number such as "21" in Chinese numerals ("二十一"), for numbers 1 to 99.
     */
    public static String toChineseNumber(String number) {
        int value;
        try {
            // Text that is not a number comes back unchanged.
            value = Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return number;
        }
        // 0 to 9 map straight to one numeral.
        if (value < 10) {
            return CN_DIGITS[value];
        }
        int tens = value / 10;
        int ones = value % 10;
        StringBuilder sb = new StringBuilder();
        // A tens digit of 1 writes only 十, so 12 gives 十二, while 21 gives 二十一 and 30 gives 三十.
        if (tens > 1) {
            sb.append(CN_DIGITS[tens]);
        }
        sb.append("十");
        if (ones > 0) {
            sb.append(CN_DIGITS[ones]);
        }
        return sb.toString();
    }

    private static boolean isSameYear(long time1, long time2) {
        return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
    }

    private static Calendar calendar(long time) {
        // The default time zone, so day and year boundaries are the device's local ones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static String format(long time, String pattern) {
        // A new format on each call, so this helper shares no formatter state between callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
