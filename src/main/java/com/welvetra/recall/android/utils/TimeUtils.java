package com.welvetra.recall.android.utils;

import java.text.SimpleDateFormat;

/**
 * Another name for the DateUtils members RecentFragment uses.
 */
public class TimeUtils {
    /**
     * The same SimpleDateFormat object as DateUtils's, not a copy, so any change to one shows in
     * both.
     */
    public static final SimpleDateFormat CN_DATE_FORMAT_NOPAD = DateUtils.CN_DATE_FORMAT_NOPAD;

    /**
     * Forwards to DateUtils, so the output matches it exactly.
     */
    public static String formatCompactDate(long time) {
        return DateUtils.formatCompactDate(time);
    }
}
