package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Share data of a moment: the web page, its thumbnail and the text copied with the link.
 */
public class MomentShareResponse {
    /**
     * Any of the three is null when the reply leaves it out.
     */
    @SerializedName("h5_url")
    public String h5_url;
    @SerializedName("cover_url")
    public String cover_url;
    @SerializedName("copy_url_message")
    public String copy_url_message;
}
