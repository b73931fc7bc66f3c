/*
 * Server description of the newest app release for a platform: version string, whether it is
 * enabled, release notes, whether the upgrade is forced, a download link and timestamps, all
 * mapped from JSON by Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class GetAppNewestVersionResult {

    @SerializedName("version")
    public String version;
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("platform")
    public int platform;
    @SerializedName("description")
    public String description;
    @SerializedName("force_upgrade")
    public boolean force_upgrade;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("update_time")
    public String update_time;

    /**
     * Builds a debug string of every mapped field, with string values wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "GetAppNewestVersionResult{" +
                "version='" + version + '\'' +
                ", enabled=" + enabled +
                ", platform=" + platform +
                ", description='" + description + '\'' +
                ", force_upgrade=" + force_upgrade +
                ", download_url='" + download_url + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }
}
