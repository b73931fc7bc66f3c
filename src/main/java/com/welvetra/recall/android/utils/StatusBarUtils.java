/*
 * Switches the light-status-bar and light-navigation-bar flags on the window's decor view and sets
 * the navigation bar colour. Every status bar method, whatever its name, only toggles dark icons
 * and changes nothing else.
 */
package com.welvetra.recall.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status and navigation bar icon shade. The screens call one action under several names; true
 * means dark icons (an Android "light" bar).
 */
public class StatusBarUtils {

    public static void setStatusBarDark(Activity activity, boolean darkIcons) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkIcons);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    public static void setStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    /**
     * Despite the name, this only sets the icon shade; no layout or colour flags change.
     */
    public static void setImmersive(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    public static void setTranslucent(Activity activity, boolean darkIcons) {
        setStatusBarDark(activity, darkIcons);
    }

    public static void setNavigationBarColor(Activity activity, boolean darkIcons, int color) {
        activity.getWindow().setNavigationBarColor(color);
        // The light navigation bar flag exists from API 26, so older devices get only the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, darkIcons);
        }
    }

    private static void setSystemUiFlag(Activity activity, int flag, boolean on) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Read-modify-write keeps the other flags: setting ORs the bit in and clearing ANDs with
        // its complement, so repeating a call has no further effect.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
