package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs one notification with the participant records for its user and its sender, as one entry in
 * MessageListInfo.
 */
public class MessageNotificationItem {
    @SerializedName("notification")
    public MessageNotificationInfo notification;
    @SerializedName("user")
    public MessageParticipantInfo user;
    @SerializedName("sender")
    public MessageParticipantInfo sender;

    /**
     * MessageNotificationInfo and MessageParticipantInfo do not override toString, so these parts
     * print as class name and hash code.
     */
    @Override
    public String toString() {
        return "MessageNotificationItem{" +
                "notification=" + notification +
                ", user=" + user +
                ", sender=" + sender +
                '}';
    }
}
