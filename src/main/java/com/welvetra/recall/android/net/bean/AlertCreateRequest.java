/*
 * Carries the body of a create-reminder request for Gson to turn into JSON. It holds the current
 * user's id, the reminder itself, an optional family member link and an advance_remind_seconds
 * list.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;
import com.welvetra.recall.android.utils.UserManager;

import java.util.ArrayList;

public class AlertCreateRequest {
    /**
     * Filled from UserManager when each request object is constructed, so it holds whichever user
     * was current at that moment.
     */
    @SerializedName("user_uuid")
    public long user_uuid = UserManager.getInstance().getUserUuid();

    @SerializedName("reminder")
    public Reminder reminder;


    @SerializedName("reminder_family_member")
    public ReminderFamilyMember reminder_family_member;

    @SerializedName("advance_remind_seconds")
    public ArrayList<Integer> advance_remind_seconds;

    public static class Reminder {
        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public int type;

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
    }

    /**
     * Every field is a boxed Integer so each can stay null, which a primitive int could not;
     * unlike other EventTime types, it has no second field.
     */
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
    }

    public static class ReminderFamilyMember {
        @SerializedName("user_uuid")
        public Long user_uuid;

        @SerializedName("family_uuid")
        public Long family_uuid;
    }
}
