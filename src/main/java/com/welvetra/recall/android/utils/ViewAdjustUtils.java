/*
 * Installs an insets listener on the decor view that, on every insets pass, lifts the button by
 * the part of the soft keyboard's height that reaches above the navigation bar.
 */
package com.welvetra.recall.android.utils;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewAdjustUtils {

    /**
     * Keeps the button above the soft keyboard: it moves up by the keyboard height while the
     * keyboard shows.
     */
    public static void applyWindowInsets(View decorView, final View button) {
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                int navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // For example, with the keyboard inset at 900 px and the navigation bar at 120 px,
                // the translation is -780; with the keyboard hidden its inset is 0, so the
                // negative difference clamps to 0 and the button returns to place.
                button.setTranslationY(-Math.max(0, ime - navigation));
                return ViewCompat.onApplyWindowInsets(v, insets);
            }
        });
    }
}
