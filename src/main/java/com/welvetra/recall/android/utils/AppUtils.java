package com.welvetra.recall.android.utils;

/**
 * The splash screen's name for AppUtils2: splashRouted, copyIntent and isInternalBuild are
 * AppUtils2's own (one field, not a copy).
 */
public class AppUtils extends AppUtils2 {

    /**
     * Analytics (and with it the privacy consent dialog) run in release builds.
     */
    public static boolean isAnalyticsEnabled() {
        // Keyed on the debug flag, not on ENV_TYPE.
        return !isInternalBuild();
    }
}
