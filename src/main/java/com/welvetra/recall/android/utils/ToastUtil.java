/*
 * Forwards its two calls to ToastUtils unchanged, so they get the same thread handling, context
 * check and durations.
 */
package com.welvetra.recall.android.utils;

/**
 * Kotlin callers' name for ToastUtils.
 */
public class ToastUtil {
    public static void showShortToast(String message) {
        ToastUtils.showShortToast(message);
    }

    public static void showLongToastRes(int resId) {
        ToastUtils.showLongToastRes(resId);
    }
}
