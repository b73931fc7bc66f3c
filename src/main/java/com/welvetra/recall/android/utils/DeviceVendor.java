/*
 * Compares Build.MANUFACTURER with the maker's name, ignoring letter case.
 */
package com.welvetra.recall.android.utils;

import android.os.Build;

public class DeviceVendor {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
