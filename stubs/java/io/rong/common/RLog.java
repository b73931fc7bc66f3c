// Stand-in for RongCloud IM (io.rong.common.RLog): the kit's log, written to logcat.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
