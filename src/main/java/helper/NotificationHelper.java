package helper;

import com.welvetra.recall.android.net.bean.MessageNotificationInfo;
import com.welvetra.recall.android.push.MomentNavigator;

/**
 * Opens the moment a message notification points at; another name for MomentNavigator.
 */
public class NotificationHelper {
    public static void open(MessageNotificationInfo notification, boolean fromPush) {
        MomentNavigator.openMoment(notification.moment_uuid, fromPush);
    }
}
