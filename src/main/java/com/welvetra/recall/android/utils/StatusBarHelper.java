package com.welvetra.recall.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import color.ColorUtils;

/**
 * BaseActivity's status bar setup: draw under a transparent bar, pad the content below it and
 * pick the icon shade for the bar colour.
 */
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setImmersive(boolean immersive) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int current = decor.getSystemUiVisibility();
        // Only these two layout flags change, and the other system UI flags are kept. Turning
        // immersive off leaves the bar colour as it was.
        decor.setSystemUiVisibility(immersive ? current | flags : current & ~flags);
        if (immersive) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Pads the content view by the status bar height, so it starts below the bar.
     */
    public void applyStatusBarPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int height = getStatusBarHeight();
        // The height is added to the existing top padding, so calling this twice pads twice.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + height,
                content.getPaddingRight(), content.getPaddingBottom());
    }

    public void setStatusBarColor(int color) {
        activity.getWindow().setStatusBarColor(color);
        // A transparent colour always gives light icons, whatever lies below it.
        StatusBarUtils.setStatusBarDark(activity, color != Color.TRANSPARENT && ColorUtils.isLightColor(color));
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the platform dimension the padding is 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
