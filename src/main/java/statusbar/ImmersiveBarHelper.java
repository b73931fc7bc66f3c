/*
 * Gives the publish screens one shared instance whose three methods are aliases. Each passes the
 * activity and the dark-icon flag straight to StatusBarUtils.setStatusBarDark, so any change in
 * behavior belongs there.
 */
package statusbar;

import android.app.Activity;

import com.welvetra.recall.android.utils.StatusBarUtils;

/**
 * The publish screens' name for StatusBarUtils: true gives dark status bar icons.
 */
public class ImmersiveBarHelper {

    /**
     * Holds no state, so one eager instance serves every caller.
     */
    private static final ImmersiveBarHelper instance = new ImmersiveBarHelper();

    public static ImmersiveBarHelper getInstance() {
        return instance;
    }

    public void setStatusBarDarkFont(Activity activity, boolean darkFont) {
        StatusBarUtils.setStatusBarDark(activity, darkFont);
    }

    public void setStatusBarMode(Activity activity, boolean darkFont) {
        StatusBarUtils.setStatusBarDark(activity, darkFont);
    }

    public void setStatusBarStyle(Activity activity, boolean darkFont) {
        StatusBarUtils.setStatusBarDark(activity, darkFont);
    }
}
