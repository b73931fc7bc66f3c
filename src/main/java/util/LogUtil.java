package util;

import com.welvetra.recall.android.utils.LogUtils;

/**
 * Older name for LogUtils.debug.
 */
public class LogUtil {
    public static void debug(String message) {
        LogUtils.debug(message);
    }
}
