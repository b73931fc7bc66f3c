/*
 * Receives through Gson the ids of an assembly, its asset and its page, together with one media
 * item. The item holds download and cover URLs, a type, a capture time, a duration, a cover size
 * and ids.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class AssemblyDownloadResponse {
    @SerializedName("assembly_uuid")
    public long assembly_uuid;

    @SerializedName("assembly_asset_uuid")
    public long assembly_asset_uuid;

    @SerializedName("assembly_page_uuid")
    public long assembly_page_uuid;

    /**
     * Stays null when the JSON has no media key, since Gson leaves absent fields at their default.
     */
    @SerializedName("media")
    public Media media;

    public static class Media {
        @SerializedName("media_id")
        public String media_id;

        @SerializedName("download_url")
        public String download_url;

        @SerializedName("media_type")
        public int media_type;

        @SerializedName("shoot_time")
        public long shoot_time;

        @SerializedName("media_duration")
        public int media_duration;

        @SerializedName("cover_url")
        public String cover_url;

        @SerializedName("cover_size")
        public int cover_size;

        @SerializedName("media_uuid")
        public long media_uuid;
    }
}
