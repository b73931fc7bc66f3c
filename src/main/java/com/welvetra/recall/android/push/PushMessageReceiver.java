package com.welvetra.recall.android.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JPush receiver: a tapped notification whose extras name a moment (moment_uuid) opens it.
 * With no screen of the app up, the moment waits in MomentNavigator.pendingNotification and the app
 * is started; the main screen opens it once it is up.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // 0 stands for no moment: missing extras, unparsable JSON and a missing moment_uuid key
        // (optLong gives 0) all end at the check below.
        long momentUuid = 0;
        try {
            if (message.notificationExtras != null) {
                momentUuid = new JSONObject(message.notificationExtras).optLong("moment_uuid");
            }
        } catch (JSONException e) {
            LogUtils.logError(e);
        }
        if (momentUuid <= 0) {
            return;
        }
        // With an activity up, the moment opens at once. Otherwise the app is started from the
        // receiver's context, which needs FLAG_ACTIVITY_NEW_TASK.
        if (ContextHolder.getCurrentActivity() != null) {
            MomentNavigator.openMoment(momentUuid, true);
        } else {
            MomentNavigator.pendingNotification = momentUuid;
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
