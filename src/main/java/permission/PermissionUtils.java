package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and the handling of a permission request's result.
 */
public class PermissionUtils {

    /**
     * Result of a permission request. onSuccess: all granted. onFailed: a permission was denied
     * for good ("don't ask again"), only the app settings can grant it now. A denial that may be
     * asked again goes to onDenied, onRetry, onGranted and onCanceled: the screens use one of
     * these names each.
     */
    public abstract static class PermissionCallback {
        public void onSuccess() {
        }

        public void onFailed() {
        }

        public void onDenied() {
        }

        public void onRetry() {
        }

        public void onGranted() {
        }

        public void onCanceled() {
        }
    }

    /**
     * Checks the current grant only; this never asks the user.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void handleResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        boolean allGranted = true;
        boolean deniedForGood = false;
        // Bounded by both lengths so that arrays of different length cannot overrun.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // After a denial, a false rationale means the user chose not to be asked again.
                // One such permission makes the whole result onFailed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForGood = true;
                }
            }
        }
        // an empty result means the request was interrupted: treat as denied, askable again
        if (allGranted && grantResults.length > 0) {
            callback.onSuccess();
        } else if (deniedForGood) {
            callback.onFailed();
        } else {
            // All four are called in this order. Each screen overrides the name it uses, and the
            // others stay empty.
            callback.onDenied();
            callback.onRetry();
            callback.onGranted();
            callback.onCanceled();
        }
    }

    /**
     * These four methods only delegate to handleResult.
     */
    public static void handlePermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleResult(activity, permissions, grantResults, callback);
    }

    public static void handlePermissionsResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleResult(activity, permissions, grantResults, callback);
    }

    public static void handleRequestResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleResult(activity, permissions, grantResults, callback);
    }

    public static void onPermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        handleResult(activity, permissions, grantResults, callback);
    }
}
