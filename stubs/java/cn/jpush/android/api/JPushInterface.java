// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): there is no push channel here. init
// starts the in-process client only when JCollectionAuth allows it; setAlias before that is refused.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;
    private static boolean started;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) {
            Log.w(TAG, "init refused: collection not authorised");
            return;
        }
        started = true;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (!started) {
            Log.w(TAG, "setAlias before init: " + newAlias);
            return;
        }
        // Only logged here; the SDK registers the alias with JPush.
        if (debug) {
            Log.d(TAG, "alias " + sequence + " = " + newAlias);
        }
    }
}
