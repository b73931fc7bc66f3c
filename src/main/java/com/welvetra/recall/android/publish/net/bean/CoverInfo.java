/*
 * Gson-mapped cover image of one moment: its URL, width and height, keyed by the moment uuid.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

public class CoverInfo {
    @SerializedName("moment_uuid")
    public long momentUuid;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("cover_width")
    public int coverWidth;
    @SerializedName("cover_height")
    public int coverHeight;
}
