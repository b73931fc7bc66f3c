/*
 * Receives from JSON through Gson a single reminder, one user, a list of families and a list of
 * long values under remain. The nested types carry fewer fields than their namesakes in
 * AlertListInfo. Family has no as_default, and Reminder has no address, user or
 * advance_remind_seconds.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertRecentInfo {
    @SerializedName("remain")
    public ArrayList<Long> remain;
    @SerializedName("reminder")
    public Reminder reminder;
    @SerializedName("user")
    public User user;
    @SerializedName("families")
    public ArrayList<Family> families;

    public static class User {
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
    }

    public static class Family {
        @SerializedName("family_uuid")
        public long family_uuid;
        @SerializedName("family_name")
        public String family_name;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * Only year, month and day; Gson skips any JSON key that has no matching field here.
     */
    public static class EventTime {
        @SerializedName("year")
        public int year;
        @SerializedName("month")
        public int month;
        @SerializedName("day")
        public int day;
    }

    public static class Reminder {
        @SerializedName("reminder_uuid")
        public long reminder_uuid;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public int type;
        @SerializedName("status")
        public int status;
        @SerializedName("calendar_type")
        public int calendar_type;
        @SerializedName("repetition_frequency")
        public int repetition_frequency;
        @SerializedName("remark")
        public String remark;
        @SerializedName("reminder_time")
        public long reminder_time;
        @SerializedName("event_time")
        public EventTime event_time;
    }
}
