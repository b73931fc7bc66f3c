package com.welvetra.recall.android.alert;

import com.google.gson.Gson;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;
import com.welvetra.recall.android.aide.db.AlertConstants;
import com.welvetra.recall.android.aide.db.AlertInfo;
import com.welvetra.recall.android.net.bean.AideChatResult;

import java.util.Arrays;
import java.util.List;

/**
 * Reminder options shared by the alert screens and the aide's cards. Advance reminders are
 * offsets in seconds from the event, negative for "before".
 */
public class AlertUtils {
    /**
     * 24 × 3600 = 86400 seconds.
     */
    private static final int DAY = 24 * 3600;

    /**
     * Birthday advance reminders; labels and seconds are parallel lists.
     */
    public static final List<String> advanceLabels = Arrays.asList(
            "当天", "提前1天", "提前3天", "提前5天", "提前1周", "提前2周", "提前1个月");
    /**
     * This list runs parallel to advanceLabels, so index i in one must match index i in the other.
     * For example, index 2 is 提前3天 = -259200.
     */
    public static final List<Integer> advanceSeconds = Arrays.asList(
            0, -DAY, -3 * DAY, -5 * DAY, -7 * DAY, -14 * DAY, -30 * DAY);

    /**
     * Repeat choices, indexed by repetition_frequency - 1 (0 means not set).
     */
    public static final String[] repeatOptions = {"不重复", "每天", "每周", "每月", "每年"};

    /**
     * The labels of the given advance reminders in list order, joined with "，".
     */
    public static String describeAdvance(List<Integer> seconds) {
        StringBuilder content = new StringBuilder();
        // A null list gives an empty string.
        if (seconds == null) {
            return "";
        }
        // The output follows the table order, not the input order; values not in the table are
        // dropped. For example, [-604800, 0] gives "当天，提前1周".
        for (int i = 0; i < advanceSeconds.size(); i++) {
            if (seconds.contains(advanceSeconds.get(i))) {
                if (content.length() > 0) {
                    content.append("，");
                }
                content.append(advanceLabels.get(i));
            }
        }
        return content.toString();
    }

    /**
     * Marks the to-do kept for the aide's chat as already shared with the family, so its card no
     * longer offers to notify.
     */
    public static void markFamilyNotifyYet(final long reminderUuid) {
        // Runs on AideMsgDatabase's executor rather than on the caller's thread.
        AideMsgDatabase.execute(new Runnable() {
            @Override
            public void run() {
                AlertInfo alertInfo = AideMsgDatabase.getInstance().getAlertInfoDao().getByReminderUuid(reminderUuid);
                // Only to-do entries carry shared-family info; any other type is left unchanged.
                if (alertInfo == null || alertInfo.type != AlertConstants.TYPE_TODO) {
                    return;
                }
                Gson gson = new Gson();
                // content holds a ReminderInfo as JSON; after the flag is set it is written back
                // in full.
                AideChatResult.ReminderInfo reminderInfo = gson.fromJson(alertInfo.content, AideChatResult.ReminderInfo.class);
                if (reminderInfo == null || reminderInfo.shared_family == null) {
                    return;
                }
                reminderInfo.shared_family.notify_yet = true;
                alertInfo.content = gson.toJson(reminderInfo);
                AideMsgDatabase.getInstance().getAlertInfoDao().update(alertInfo);
            }
        });
    }
}
