package com.welvetra.recall.android.aide.db;

/**
 * Values stored in AlertInfo.type.
 */
public class AlertConstants {
    public static final int TYPE_TODO = 3;

    public static final int TYPE_BIRTHDAY = 4;
}
