/*
 * Hands on the version name that AppUtils2 reads from BuildConfig.
 */
package com.welvetra.recall.android.utils;

public class AppVersionUtils {
    public static String getVersionName() {
        return AppUtils2.getVersionName();
    }
}
