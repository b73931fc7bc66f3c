/*
 * Gson-mapped paged list of background music: three paging counters plus an items list of BgmItem
 * entries kept in JSON array order.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BgmResponse {

    /**
     * Carries the same track fields as BgmDownloadResponse, except size and download_url.
     */
    public static class BgmItem {
        @SerializedName("bgm_uuid")
        public long bgm_uuid;
        @SerializedName("type")
        public int type;
        @SerializedName("name")
        public String name;
        @SerializedName("create_time")
        public long create_time;
        @SerializedName("deleted")
        public boolean deleted;
        @SerializedName("url")
        public String url;
        @SerializedName("duration")
        public int duration;
        @SerializedName("update_time")
        public long update_time;
        @SerializedName("genre")
        public int genre;
    }

    @SerializedName("total_amount")
    public int total_amount;
    @SerializedName("page_number")
    public int page_number;
    @SerializedName("page_size")
    public int page_size;

    /**
     * Null, not empty, if the reply has no items key.
     */
    @SerializedName("items")
    public ArrayList<BgmItem> items;
}
