/*
 * Each public method resolves its text, either a string or a resource looked up through the
 * application context. It passes that text, with a short or long duration, to one helper. The
 * helper shows the toast directly on the main thread, or posts it there from any other thread.
 */
package com.welvetra.recall.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread (they are posted to the main thread when called elsewhere).
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showToast(final CharSequence text, final int duration) {
        // The context is read once and captured, so the posted runnable uses the same one.
        final Context context = ApplicationHolder.context;
        if (context == null || text == null) {
            // With no context or no text, including a resource lookup that returned null, nothing
            // is shown.
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    private static String getString(int resId, Object... formatArgs) {
        Context context = ApplicationHolder.context;
        // Returns null without a context, which showToast then ignores.
        return context == null ? null : context.getString(resId, formatArgs);
    }

    public static void show(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showShortToastRes(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToastRes(int resId) {
        showToast(getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToastFormat(int resId, Object... formatArgs) {
        showToast(getString(resId, formatArgs), Toast.LENGTH_LONG);
    }

    public static void showError(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }
}
