package com.welvetra.recall.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.welvetra.recall.android.BuildConfig;

import java.io.File;

/**
 * App-level facts taken from the build, and the logout/restart and kill actions.
 */
public class AppUtils2 {

    /**
     * Set by SplashActivity once its start-up routing ran; MainActivity sends the user back to
     * the splash while it is false. AppUtils.splashRouted is this same field.
     */
    public static boolean splashRouted;

    /**
     * A new intent carrying the action, data, type, extras, clip data and read grant of the given
     * one, for the caller to point at the next screen. The launcher's category stays behind, so
     * SplashActivity's re-launch check lets a handed-on intent through.
     */
    public static Intent copyIntent(Intent intent) {
        Intent copy = new Intent();
        if (intent != null) {
            copy.setAction(intent.getAction());
            // setDataAndType is used because setData and setType each clear the other.
            copy.setDataAndType(intent.getData(), intent.getType());
            copy.setClipData(intent.getClipData());
            // Only the read grant carries over. Task and launcher flags of the incoming intent are
            // dropped.
            copy.addFlags(intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                copy.putExtras(extras);
            }
        }
        return copy;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * The external cache directory when there is one, else the internal cache directory.
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * The Umeng app key from the manifest meta-data UMENG_APPKEY, or null when absent.
     */
    public static String getAnalyticsAppKey() {
        try {
            Context context = ApplicationHolder.context;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, or any failed lookup such as an unset context, gives null
            // instead of throwing.
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds of any environment other than "product" talk to the test server.
     */
    public static boolean isDevBuild() {
        // ENV_TYPE picks the server, and DEBUG (isInternalBuild) is independent of it, so a debug
        // build can target production.
        return !"product".equals(BuildConfig.ENV_TYPE);
    }

    public static boolean isInternalBuild() {
        return BuildConfig.DEBUG;
    }

    /**
     * Push is set up for the production environment only.
     */
    public static boolean isPushEnabled() {
        // The same test as isDevBuild, inverted.
        return "product".equals(BuildConfig.ENV_TYPE);
    }

    public static void killApp() {
        Process.killProcess(Process.myPid());
        // Reached only if killProcess has not already ended the process.
        System.exit(0);
    }

    /**
     * Clears the login and starts over from the launcher (splash) screen in a fresh task.
     */
    public static void logoutAndRestart() {
        // The login flag is cleared before the new task starts, so the fresh screens see the user
        // logged out.
        UserManager.getInstance().setLoginStatus(false);
        Context context = ApplicationHolder.context;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so back cannot return
        // to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
