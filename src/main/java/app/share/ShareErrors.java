/*
 * Routes a share failure to the given callback, passing its id, code, message and throwable to
 * onError.
 */
package app.share;

import androidx.annotation.Keep;

import com.xingin.xhssharesdk.callback.XhsShareCallback;

public final class ShareErrors {

    @Keep
    public static void reportError(XhsShareCallback callback, String shareId, int platform, int errorCode, String errorMessage, Throwable error) {
        callback.onError(shareId, errorCode, errorMessage, error);
    }
}
