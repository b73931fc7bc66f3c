package com.welvetra.recall.android.push;

import androidx.core.app.NotificationManagerCompat;

import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.ApplicationHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports whether the user lets the app show notifications (and so receive pushes).
 */
public class PushStatusReporter {
    public static void reportPushEnabled() {
        // This reflects only the app-wide notification switch and is read on each call, as the
        // user can change it in system settings.
        boolean enabled = NotificationManagerCompat.from(ApplicationHolder.context).areNotificationsEnabled();
        Map<String, Object> properties = new HashMap<>();
        properties.put("enabled", enabled);
        Analytics.reportEvent("push_enabled", properties);
    }
}
