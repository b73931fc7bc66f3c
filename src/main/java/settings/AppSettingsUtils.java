package settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of an app, where the user can grant denied permissions.
 */
public class AppSettingsUtils {

    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page needs a "package:" URI; giving another app's package name opens that
        // app's page.
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }

    /**
     * Same as openAppSettings; startAppSettings below is the same call too.
     */
    public static void showSettingActivity(Activity activity, String packageName) {
        openAppSettings(activity, packageName);
    }

    public static void startAppSettings(Activity activity, String packageName) {
        openAppSettings(activity, packageName);
    }
}
