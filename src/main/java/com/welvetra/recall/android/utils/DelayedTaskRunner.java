/*
 * Both methods post to one Handler bound to the main looper, so tasks posted from any thread run
 * on the main thread, in posting order.
 */
package com.welvetra.recall.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class DelayedTaskRunner {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
