/*
 * One aggregated entry in a message overview: unread count, type codes, title, thumbnail, summary
 * text, time and a related moment id, all mapped by Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class MessageAggregationInfo {
    @SerializedName("unread_amount")
    public int unread_amount;
    @SerializedName("type")
    public int type;
    @SerializedName("aggregation_type")
    public int aggregation_type;
    @SerializedName("title")
    public String title;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("summary_content")
    public String summary_content;
    /**
     * A numeric timestamp, held as a long like moment_uuid.
     */
    @SerializedName("datetime")
    public long datetime;
    @SerializedName("moment_uuid")
    public long moment_uuid;
}
