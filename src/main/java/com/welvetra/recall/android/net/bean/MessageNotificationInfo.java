/*
 * Content of a single notification: type, text, related invitation, reminder, family and moment
 * ids, user and sender ids, time, a deleted flag and a thumbnail, all mapped by Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class MessageNotificationInfo {
    @SerializedName("type")
    public String type;
    @SerializedName("content")
    public String content;
    @SerializedName("notification_id")
    public long notification_id;
    @SerializedName("invitation_uuid")
    public long invitation_uuid;
    @SerializedName("reminder_uuid")
    public long reminder_uuid;
    @SerializedName("family_uuid")
    public long family_uuid;
    @SerializedName("moment_uuid")
    public long moment_uuid;
    /**
     * user_uuid and sender_uuid are Strings here, unlike the long ids above, so Gson expects text
     * or can coerce a number to a string.
     */
    @SerializedName("user_uuid")
    public String user_uuid;
    @SerializedName("sender_uuid")
    public String sender_uuid;
    @SerializedName("datetime")
    public long datetime;
    @SerializedName("deleted")
    public boolean deleted;
    @SerializedName("thumbnail")
    public String thumbnail;
}
