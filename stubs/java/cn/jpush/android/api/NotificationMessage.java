// Stand-in for the JPush SDK's notification (cn.jpush.android.api.NotificationMessage): the extras the
// server sent with it, as a JSON string.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String notificationExtras;
}
