// Stand-in for the JPush SDK's receiver base (cn.jpush.android.service.JPushMessageReceiver): the app's
// subclass is declared in its manifest for the action cn.jpush.android.intent.RECEIVER_MESSAGE, and
// onReceive hands an opened notification to onNotifyMessageOpened. There is no push channel here:
// notificationOpened(context, message) stands in for the user tapping a notification the SDK showed; it
// broadcasts the message to the app's declared receiver (a test calls it, the app does not).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static final String EXTRA_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static void notificationOpened(Context context, NotificationMessage message) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_OPENED, message));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only opened notifications are handled here; the SDK's receiver also dispatches other
        // events.
        NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(EXTRA_OPENED);
        if (message != null) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
