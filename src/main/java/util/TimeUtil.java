package util;

import com.welvetra.recall.android.utils.DateUtils;

/**
 * Older name for DateUtils.formatRelativeTime.
 */
public class TimeUtil {
    public static String format(long time, String pattern) {
        return DateUtils.formatRelativeTime(time, pattern);
    }
}
