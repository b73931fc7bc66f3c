/*
 * Receives a list of reminders from JSON through Gson, together with separate lists of users and
 * families. Each Reminder carries its own ReminderFamilyMember links, an advance_remind_seconds
 * list and an EventTime. That EventTime keeps the clock time as one string, not as hour and minute
 * fields. None of these types are Parcelable, unlike their namesakes in AlertDetailInfo.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertListInfo {
    @SerializedName("reminders")
    public ArrayList<Reminder> reminders;

    @SerializedName("users")
    public ArrayList<User> users;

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
        @SerializedName("as_default")
        public boolean as_default;
    }

    public static class ReminderFamilyMember {
        @SerializedName("reminder_meta_uuid")
        public long reminder_meta_uuid;
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("family_uuid")
        public long family_uuid;
        /**
         * create_time is a long here, while AcceptFamilyInviteResult keeps its create_time as a
         * String.
         */
        @SerializedName("create_time")
        public long create_time;


    }

    public static class EventTime {
        @SerializedName("year")
        public int year;
        @SerializedName("month")
        public int month;
        @SerializedName("day")
        public int day;
        @SerializedName("time")
        public String time;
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
        @SerializedName("address")
        public Address address;
        @SerializedName("reminder_time")
        public long reminder_time;
        @SerializedName("event_time")
        public EventTime event_time;

        /**
         * Starts as an empty list, which Gson keeps when the key is absent, because the implicit
         * no-argument constructor runs this initializer.
         */
        @SerializedName("advance_remind_seconds")
        public ArrayList<Integer> advance_remind_seconds = new ArrayList<>();

        @SerializedName("user")
        public long user;

        /**
         * Link records, each giving a reminder_meta_uuid, a user, a family and a creation time as
         * a long.
         */
        @SerializedName("reminder_family_members")
        public ArrayList<ReminderFamilyMember> reminder_family_members;
    }
}
