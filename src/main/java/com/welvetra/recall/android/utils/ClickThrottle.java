package com.welvetra.recall.android.utils;

import android.os.SystemClock;

/**
 * Drops clicks that come within 500 ms of the previous accepted one.
 */
public class ClickThrottle {

    private static final long INTERVAL = 500;
    /**
     * Starts at 0, and each instance keeps its own time.
     */
    private long lastClickTime;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        // Rejected clicks do not move the time, so steady tapping still lets one click through
        // every 500 ms.
        lastClickTime = now;
        return false;
    }
}
