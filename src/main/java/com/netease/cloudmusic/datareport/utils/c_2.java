package com.netease.cloudmusic.datareport.utils;

import android.util.Log;

/** The data-report SDK's log helper, under the name its callers use: one line to logcat per call. */
public final class c_2 {

    /**
     * Private constructor, so only the static helpers are used; a logs at debug level, f at info.
     */
    private c_2() {
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }
}
