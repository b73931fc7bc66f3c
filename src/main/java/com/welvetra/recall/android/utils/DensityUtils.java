/*
 * Both conversions round to the nearest pixel by adding 0.5 before truncating; at density 2.75,
 * 10dp gives 27.5 + 0.5, so 28px.
 */
package com.welvetra.recall.android.utils;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
