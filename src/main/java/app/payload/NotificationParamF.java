/*
 * Same shape as NotificationParam: wraps one MessageNotificationInfo, stored by reference.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.MessageNotificationInfo;

public class NotificationParamF {
    public MessageNotificationInfo notification;

    public NotificationParamF(MessageNotificationInfo notification) {
        this.notification = notification;
    }
}
