/*
 * Receives one assistant chat reply from JSON through Gson. The reply holds the message text, a
 * retrieval keyword, a session id with a flag for a new session and a processing type, and it may
 * also hold birthday entries and reminder details. The nested types only carry data. ReminderInfo
 * reuses the shared Address class for its address, and the nested EventTime and SharedFamily for
 * its time and family.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AideChatResult {
    @SerializedName("message")
    public String message;

    @SerializedName("retrieval_keyword")
    public String retrieval_keyword;

    @SerializedName("session_uuid")
    public long session_uuid;

    @SerializedName("new_session")
    public boolean new_session;

    @SerializedName("process_type")
    public int process_type;

    /**
     * Stays null when the JSON lacks this key, since Gson leaves an absent field at its default.
     */
    @SerializedName("birthday_info_list")
    public ArrayList<BirthdayInfo> birthday_info_list;

    @SerializedName("reminder_info")
    public ReminderInfo reminder_info;

    /**
     * reminder_info is not part of this text, so a logged reply shows nothing of its reminder.
     */
    @Override
    public String toString() {
        return "AideChatResult{" +
                "message='" + message + '\'' +
                "retrieval_keyword='" + retrieval_keyword + '\'' +
                ", session_uuid=" + session_uuid +
                ", new_session=" + new_session +
                ", process_type=" + process_type +
                ", birthday_info_list=" + birthday_info_list +
                '}';
    }

    /**
     * One birthday entry: separate year, month and day ints, the reminder it is tied to, its
     * calendar type and an advance_remind_seconds list.
     */
    public static class BirthdayInfo {
        @SerializedName("username")
        public String username;

        @SerializedName("month")
        public int month;

        @SerializedName("day")
        public int day;

        @SerializedName("reminder_uuid")
        public long reminder_uuid;

        @SerializedName("calendar_type")
        public long calendar_type;

        /**
         * Uses boxed Integer because Java generics cannot hold int; the list is null when the key
         * is missing.
         */
        @SerializedName("advance_remind_seconds")
        public ArrayList<Integer> advance_remind_seconds;

        public boolean deleted;

        @SerializedName("year")
        public int year;

        @Override
        public String toString() {
            return "BirthdayInfo{" +
                    "username='" + username + '\'' +
                    ", month=" + month +
                    ", day=" + day +
                    ", reminder_uuid=" + reminder_uuid +
                    ", calendar_type=" + calendar_type +
                    ", advance_remind_seconds=" + advance_remind_seconds +
                    ", deleted=" + deleted +
                    '}';
        }
    }

    /**
     * Reminder details returned with a chat reply; address uses the shared Parcelable Address
     * class rather than a nested copy.
     */
    public static class ReminderInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("remark")
        public String remark;
        @SerializedName("location")
        public String location;
        @SerializedName("address")
        public Address address;
        @SerializedName("shared_family")
        public SharedFamily shared_family;
        @SerializedName("reminder_uuid")
        public long reminder_uuid;
        @SerializedName("event_time")
        public EventTime event_time;
        @SerializedName("advance_remind_seconds")
        public ArrayList<Integer> advance_remind_seconds;
        @SerializedName("repetition_frequency")
        public int repetition_frequency;

        public boolean deleted;
    }

    public static class EventTime {
        @SerializedName("year")
        public int year;

        @SerializedName("month")
        public int month;

        @SerializedName("day")
        public int day;

        @SerializedName("hour")
        public int hour;

        @SerializedName("minute")
        public int minute;

        @SerializedName("second")
        public int second;
    }

    public static class SharedFamily {
        @SerializedName("family_uuid")
        public long family_uuid;

        @SerializedName("family_name")
        public String family_name;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("as_default")
        public boolean as_default;

        public boolean notify_yet;
    }


}
