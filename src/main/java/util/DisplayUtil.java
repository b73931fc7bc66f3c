package util;

import com.welvetra.recall.android.utils.DensityUtils;

/**
 * Older name for DensityUtils.dp2px.
 */
public class DisplayUtil {
    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
