package com.welvetra.recall.android.push;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.LogUtils;

/**
 * JPush set-up and the user alias that the server pushes to (the user uuid).
 */
public class JPushManager {
    private static final String PREFS_NAME = "jpush";
    private static final String KEY_ALIAS = "alias";
    /**
     * Counter for JPush alias requests; each setAlias passes a new value so a reply can be matched
     * to its call.
     */
    private static int sequence = 0;

    /**
     * Without the privacy consent JPush may not collect anything, so it only gets the refusal.
     */
    public static void init(boolean privacyAgreed) {
        Context context = ApplicationHolder.context;
        JCollectionAuth.setAuth(context, privacyAgreed);
        if (!privacyAgreed) {
            return;
        }
        JPushInterface.setDebugMode(AppUtils2.isInternalBuild());
        JPushInterface.init(context);
    }

    public static void setAlias(long userUuid) {
        Context context = ApplicationHolder.context;
        String alias = Long.toString(userUuid);
        LogUtils.log("JPushManager setAlias alias=" + alias);
        JPushInterface.setAlias(context, ++sequence, alias);
        // The alias is stored as soon as the request is sent, not when JPush confirms it, and
        // checkAlias compares against this stored value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
    }

    /**
     * Sets the alias again when the one last set belongs to another user (or none was set).
     */
    public static void checkAlias(long userId) {
        // Uuids of 0 or below mean no signed-in user, so no alias is set for them.
        if (userId <= 0) {
            return;
        }
        String alias = ApplicationHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ALIAS, null);
        if (!Long.toString(userId).equals(alias)) {
            setAlias(userId);
        }
    }
}
