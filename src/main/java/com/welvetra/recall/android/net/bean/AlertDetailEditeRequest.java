/*
 * Carries the body of an edit-reminder request for Gson. It holds the current user's id, the
 * changed reminder, its advance_remind_seconds list and a family member link, plus two unannotated
 * fields, clear_event_time and type.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;
import com.welvetra.recall.android.utils.UserManager;

import java.util.ArrayList;

public class AlertDetailEditeRequest {
    @SerializedName("user_uuid")
    public long user_uuid = UserManager.getInstance().getUserUuid();

    @SerializedName("reminder")
    public Reminder reminder;

    @SerializedName("advance_remind_seconds")
    public ArrayList<Integer> advance_remind_seconds;

    @SerializedName("reminder_family_member")
    public ReminderFamilyMember reminder_family_member;

    public boolean clear_event_time;
    public int type;

    public static class Reminder {

        @SerializedName("title")
        public String title;

        /**
         * reminder_time is a String here, while AlertDetailInfo.Reminder holds it as a long.
         */
        @SerializedName("reminder_time")
        public String reminder_time;

        @SerializedName("event_time")
        public EventTime event_time;

        @SerializedName("calendar_type")
        public Integer calendar_type;

        @SerializedName("repetition_frequency")
        public Integer repetition_frequency;

        @SerializedName("remark")
        public String remark;


        @SerializedName("address")
        public Address address;

        /**
         * Boxed, like calendar_type and repetition_frequency, so an edit can leave it null.
         */
        @SerializedName("status")
        public Integer status;
    }

    public static class ReminderFamilyMember {
        @SerializedName("user_uuid")
        public Long user_uuid;

        @SerializedName("family_uuid")
        public Long family_uuid;

        public String family_name;

        public boolean as_default;
    }

    public static class EventTime {
        @SerializedName("year")
        public Integer year;

        @SerializedName("month")
        public Integer month;

        @SerializedName("day")
        public Integer day;

        @SerializedName("hour")
        public Integer hour;

        @SerializedName("minute")
        public Integer minute;

        @SerializedName("second")
        public Integer second;
    }
}
