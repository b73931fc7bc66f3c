/*
 * Writes messages at info or debug level and throwables at error level to logcat under one tag;
 * every alias ends in log, debug or error, so changing one of those three changes all of its
 * callers.
 */
package com.welvetra.recall.android.utils;

import android.util.Log;

/**
 * The app's logger (logcat, tag "Recall"). The several names for one level are the ones the
 * callers use.
 */
public class LogUtils {

    private static final String TAG = "Recall";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        debug(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void error(Throwable throwable) {
        // The throwable's toString is the message, and Log.e appends its stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable) {
        error(throwable);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        error(throwable);
    }
}
