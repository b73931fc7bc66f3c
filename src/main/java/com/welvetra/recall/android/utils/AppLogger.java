package com.welvetra.recall.android.utils;

/**
 * Another name for LogUtils, used by the widget code.
 */
public class AppLogger {
    /**
     * Both methods only forward to LogUtils.
     */
    public static void writeLog(String message) {
        LogUtils.log(message);
    }

    public static void logException(Throwable throwable) {
        LogUtils.logException(throwable);
    }
}
