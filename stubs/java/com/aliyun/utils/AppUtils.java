// Stand-in for the Aliyun player SDK's com.aliyun.utils.AppUtils: the app's package name.
package com.aliyun.utils;

import android.content.Context;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
