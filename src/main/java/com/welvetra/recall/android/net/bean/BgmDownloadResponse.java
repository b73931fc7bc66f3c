/*
 * Gson-mapped details of one background music track, with both a url and a download_url plus its
 * size, duration, genre and deleted flag.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class BgmDownloadResponse {
    @SerializedName("bgm_uuid")
    public long bgm_uuid;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("create_time")
    public long create_time;
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("deleted")
    public boolean deleted;
    @SerializedName("size")
    public int size;
    @SerializedName("url")
    public String url;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("duration")
    public int duration;
    @SerializedName("update_time")
    public long update_time;
    @SerializedName("genre")
    public int genre;
}
