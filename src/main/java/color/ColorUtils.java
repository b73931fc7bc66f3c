package color;

/**
 * Light/dark test of a colour, used to pick the status bar icon shade.
 */
public class ColorUtils {

    public static boolean isDarkColor(int color) {
        // Luminance runs from 0 (black) to 1 (white); exactly 0.5 counts as light.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static boolean isLightColor(int color) {
        return !isDarkColor(color);
    }
}
