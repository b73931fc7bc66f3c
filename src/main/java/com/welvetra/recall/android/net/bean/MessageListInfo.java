/*
 * One page of notifications: a total count and the items returned, each pairing a notification
 * with its user and sender.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageListInfo {

    @SerializedName("total_amount")
    public int total_amount;
    @SerializedName("items")
    public ArrayList<MessageNotificationItem> items;

    /**
     * Builds a debug string; items prints through each MessageNotificationItem.toString.
     */
    @Override
    public String toString() {
        return "MessageListInfo{" +
                "total_amount=" + total_amount +
                ", items=" + items +
                '}';
    }
}
