/*
 * The constructor attaches a global-layout listener to the activity's decor view. On each layout
 * pass, the listener compares the window's visible bottom with the root height and notifies only
 * when the shown state changes. destroy detaches the listener and drops the callback.
 */
package com.welvetra.recall.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing in an activity, from the visible window height.
 */
public class KeyBoardListenerHelper {

    public interface OnKeyBoardChangeListener {
        void onKeyboardChanged(boolean isShow, int keyBoardHeight);
    }

    private final View rootView;
    private OnKeyBoardChangeListener listener;
    /**
     * Starts false, so a keyboard already open on the first layout is reported once. Later layouts
     * in the same state report nothing.
     */
    private boolean keyboardShown;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = rootView.getRootView().getHeight();
            // Example: a root 2400 px high with a visible bottom at 1500 gives 900, which is above
            // 600, so the keyboard counts as shown with height 900.
            int keyboardHeight = screenHeight - visible.bottom;
            // anything taller than a quarter of the screen is the keyboard, not a system bar
            boolean shown = keyboardHeight > screenHeight / 4;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                if (listener != null) {
                    listener.onKeyboardChanged(shown, shown ? keyboardHeight : 0);
                }
            }
        }
    };

    public KeyBoardListenerHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }
}
