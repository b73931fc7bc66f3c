/*
 * One media asset placed in a moment or assembly page: its ids, sequence, source and status codes,
 * and duration. It also holds video trim points, volume and audit fields, plus a cover URL, all
 * mapped from JSON by Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class MomentAssetResponse {
    @SerializedName("uuid")
    public long uuid;
    @SerializedName("moment_uuid")
    public long moment_uuid;
    @SerializedName("assembly_page_uuid")
    public long assembly_page_uuid;
    @SerializedName("assembly_uuid")
    public long assembly_uuid;
    @SerializedName("media_uuid")
    public long media_uuid;
    /**
     * Position among sibling assets; this bean does not sort by it.
     */
    @SerializedName("seq")
    public int seq;
    @SerializedName("source")
    public int source;
    @SerializedName("status")
    public int status;
    @SerializedName("duration")
    public int duration;
    @SerializedName("video_start_time")
    public int video_start_time;
    @SerializedName("video_end_time")
    public int video_end_time;
    @SerializedName("video_segment_duration")
    public int video_segment_duration;
    @SerializedName("volume")
    public int volume;
    @SerializedName("create_time")
    public long create_time;
    @SerializedName("create_user_uuid")
    public long create_user_uuid;
    @SerializedName("update_user_uuid")
    public long update_user_uuid;

    /**
     * This key is camelCase, unlike the snake_case keys above, so the JSON must use exactly
     * "coverUrl".
     */
    @SerializedName("coverUrl")
    public String coverUrl;
}
