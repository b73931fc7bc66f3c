/*
 * Wraps one MessageNotificationInfo object, stored by reference as passed to the constructor.
 */
package app.payload;

import com.welvetra.recall.android.net.bean.MessageNotificationInfo;

public class NotificationParam {
    public MessageNotificationInfo notification;

    public NotificationParam(MessageNotificationInfo notification) {
        this.notification = notification;
    }
}
