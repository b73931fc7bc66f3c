/*
 * Delegates to ScreenUtils2.getScreenWidth, returning the width in pixels from the context's
 * display metrics.
 */
package com.welvetra.recall.android.utils;

import android.content.Context;

/**
 * Another name for ScreenUtils2.getScreenWidth.
 */
public class ScreenSizeUtils {
    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }
}
