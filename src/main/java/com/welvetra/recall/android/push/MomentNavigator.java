package com.welvetra.recall.android.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.ContextHolder;

/**
 * Opens one moment's detail screen from a notification or a message.
 */
public class MomentNavigator {
    /**
     * A moment uuid from a notification that arrived before the main screen was up; MainActivity
     * opens it once it is created.
     */
    public static Long pendingNotification;

    /**
     * tab: -1 opens the moment only; 0 (comments) or 1 (likes) also opens its interaction tab.
     */
    public static void openMoment(long momentUuid, int tab) {
        Activity activity = ContextHolder.getCurrentActivity();
        // Without a current activity the application context starts the screen, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below.
        Context context = activity != null ? activity : ApplicationHolder.context;
        Intent intent = new Intent(context, MomentDetailActivity.class);
        // The detail screen takes an array of uuids; a one-element array opens just this moment.
        intent.putExtra("moment_uuids", new Long[]{momentUuid});
        // Deleting the moment closes the screen, as there is no list to go back to.
        intent.putExtra("open_moment_interact_activity_delete_finish", true);
        if (tab >= 0) {
            intent.putExtra("open_moment_interact_activity", true);
            intent.putExtra("open_moment_interact_activity_tab", tab);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the moment of a notification; the pending one is used up.
     */
    public static void openMoment(long momentUuid, boolean fromNotification) {
        if (fromNotification) {
            // Cleared before opening, so MainActivity does not open the same moment a second time.
            pendingNotification = null;
        }
        openMoment(momentUuid, -1);
    }
}
