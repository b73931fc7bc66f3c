/*
 * Hands a note made of title, text and image url to the share SDK and handles the result in a
 * callback. Success is only logged; an error is logged with its code and shown to the user as a
 * short toast of the SDK's message.
 */
package xhsshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;

/**
 * Shares an image note to Xiaohongshu; a failure is shown with the SDK's message.
 */
public class XhsShareUtils {
    private static final String TAG = "XhsShareUtils";

    public static void shareImage(Context context, String imageUrl, String title, String content) {
        // The callback captures only this application context, not the caller's, so it holds no
        // reference to the calling screen.
        final Context appContext = context.getApplicationContext();
        XhsShareSdk.shareNote(context, title, content, imageUrl, new XhsShareCallback() {
            @Override
            public void onSuccess(String sessionId) {
                Log.d(TAG, "shared " + sessionId);
            }

            @Override
            public void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable) {
                Log.w(TAG, "share failed " + errorCode + " " + errorMessage, throwable);
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
