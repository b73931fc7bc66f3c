package com.welvetra.recall.android.utils;

/**
 * Index clipTypes by tab position: 0 is similarity, 1 is recent.
 */
public class TrackingKeys {
    /**
     * clip_type values of the clip search tabs, in tab order (similarity, recent).
     */
    public static String[] clipTypes = {"similarity", "recent"};
}
