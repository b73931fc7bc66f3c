/*
 * Called when the user has accepted the privacy terms. It stores that agreement first, then starts
 * the analytics, reporting, push and deep-link SDKs with the application context.
 */
package com.welvetra.recall.android.login;

import android.app.Activity;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.umeng.commonsdk.UMConfigure;
import com.welvetra.recall.android.push.JPushManager;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ReportHelper;
import com.welvetra.recall.android.utils.UserManager;

public class SdkInitializer {
    public static void init(Activity activity) {
        UserManager.getInstance().setPrivacyAgreed(true);
        UMConfigure.init(activity.getApplicationContext(), AppUtils2.getAnalyticsAppKey(), "您的渠道", UMConfigure.DEVICE_TYPE_PHONE, "");

        ReportHelper.Companion.init(activity.getApplication());
        JPushManager.init(true);
        // Debug mode is set before init, and is on only for internal builds.
        JMLinkAPI.getInstance().setDebugMode(AppUtils2.isInternalBuild());
        JMLinkAPI.getInstance().init(activity.getApplication());
    }
}
