/*
 * Forwards each call unchanged to LogUtils, so both classes write the same logcat entries under
 * one tag.
 */
package com.welvetra.recall.android.utils;

/**
 * Kotlin callers' name for LogUtils.
 */
public class LogUtil {
    public static void log(String message) {
        LogUtils.log(message);
    }

    public static void logError(Throwable throwable) {
        LogUtils.logError(throwable);
    }
}
