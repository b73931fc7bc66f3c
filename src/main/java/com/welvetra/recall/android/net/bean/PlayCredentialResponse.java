package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Playback credential for one media item of a moment; play_auth and media_id authorise playback.
 */
public class PlayCredentialResponse {
    /**
     * Width and height are ints that stay 0 when the reply leaves them out, since Gson keeps the
     * field default.
     */
    @SerializedName("media_uuid")
    public long media_uuid;
    @SerializedName("media_id")
    public String media_id;
    @SerializedName("media_type")
    public int media_type;
    @SerializedName("play_auth")
    public String play_auth;
    @SerializedName("cover_url")
    public String cover_url;
    /**
     * Set only for images.
     */
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
