// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk.core.XhsShareSdk): shares a note (title,
// text, image) to the Xiaohongshu app. Without the app installed it reports ERROR_NOT_INSTALLED, as the
// SDK does; with it, the note goes to the app through a send intent.
package com.xingin.xhssharesdk.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xingin.xhssharesdk.callback.XhsShareCallback;

import java.util.UUID;

public class XhsShareSdk {
    public static final String XHS_PACKAGE = "com.xingin.xhs";
    public static final int ERROR_NOT_INSTALLED = -10001;
    public static final int ERROR_LAUNCH_FAILED = -10002;

    public static boolean isXhsInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String shareNote(Context context, String title, String content, String imageUrl, XhsShareCallback callback) {
        String sessionId = UUID.randomUUID().toString();
        Handler main = new Handler(Looper.getMainLooper());
        if (!isXhsInstalled(context)) {
            main.post(() -> callback.onError(sessionId, ERROR_NOT_INSTALLED, "Xiaohongshu is not installed", null));
            return sessionId;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(XHS_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            main.post(() -> callback.onSuccess(sessionId));
        } catch (ActivityNotFoundException e) {
            main.post(() -> callback.onError(sessionId, ERROR_LAUNCH_FAILED, e.getMessage(), e));
        }
        return sessionId;
    }
}
