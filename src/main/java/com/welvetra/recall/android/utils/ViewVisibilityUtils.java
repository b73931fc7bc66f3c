package com.welvetra.recall.android.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibilityUtils {

    /**
     * Whether any part of the view shows inside the scroll view's visible area.
     */
    public static boolean isViewVisibleInScroll(View scrollView, View view) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        // getLocalVisibleRect overwrites scrollBounds; only its boolean result is used.
        return view.getLocalVisibleRect(scrollBounds);
    }
}
