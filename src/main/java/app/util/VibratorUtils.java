/*
 * Helpers over the Vibrator system service for checking for hardware, vibrating once or by
 * pattern, and cancelling. Both vibrate methods return the Vibrator they used, or null when the
 * service is missing. A caller can pass that result to cancelVibration, which ignores null.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    /**
     * 取消振动
     *
     * @param v 振动器
     */
    @SuppressLint("MissingPermission")
    public static void cancelVibration(Vibrator v) {
        if (v != null) {
            v.cancel();
        }
    }

    /**
     * 测试是否有振动器
     */
    public static boolean hasVibrator(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns false both when the service is missing and when the device reports no vibrator.
        return v != null && v.hasVibrator();
    }


    /**
     * 进行振动
     *
     * @param context:       上下文
     * @param milliseconds： 振动时间（毫秒）
     */
    @SuppressLint("MissingPermission")
    public static Vibrator vibrate(Context context, long milliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(milliseconds);
        }
        return v;
    }

    /**
     * @param context 上下文
     * @param pattern 数组，数组中的每个值涉及到开/关振动器的时间毫秒数。 这应该有偶数个条目。
     * @param repeat  是否循环振动（从索引1开始循环），否则不重复。
     * @return 振动器对象
     */
    @SuppressLint("MissingPermission")
    public static Vibrator vibratePattern(Context context, long[] pattern, boolean repeat) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // A repeat index of 1 loops from the pattern's second entry, while -1 plays the
            // pattern once. For {0, 200, 100} with repeat on, the device waits 0 ms and then
            // alternates 200 ms on and 100 ms off until cancelled.
            v.vibrate(pattern, repeat ? 1 : -1);
        }
        return v;
    }
}
