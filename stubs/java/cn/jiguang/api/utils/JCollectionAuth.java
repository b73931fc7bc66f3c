// Stand-in for the JiGuang core SDK's collection switch (cn.jiguang.api.utils.JCollectionAuth): records
// whether the user allowed the JiGuang SDKs to collect device data; JPushInterface.init does nothing
// while it is refused.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
