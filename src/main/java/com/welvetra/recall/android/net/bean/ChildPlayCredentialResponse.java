package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Playback credential for one child media item; play_auth and media_id are used together to
 * authorise playback.
 */
public class ChildPlayCredentialResponse {
    @SerializedName("media_uuid")
    public long media_uuid; //   number 媒体ID
    @SerializedName("cover_url")
    public String cover_url; //   string 媒体封面
    @SerializedName("media_type")
    public int media_type; //   number 媒体类型
    @SerializedName("width")
    public int width; //   number 视频width
    @SerializedName("height")
    public int height; //   number 视频高度
    @SerializedName("shoot_time")
    public long shoot_time; //   number 拍摄时间
    /**
     * Uses the shared base Address class, not the nested Address classes in this package.
     */
    @SerializedName("address")
    public com.welvetra.recall.android.net.bean.base.Address address;

    @SerializedName("play_auth")
    public String play_auth; //   string 播放auth
    @SerializedName("size")
    public int size; //   number 缩略图大小
    @SerializedName("media_id")
    public String media_id; //   string 媒体标识(授权需要使用)
    /**
     * Seconds here, while the Asset durations elsewhere are in milliseconds.
     */
    @SerializedName("media_duration")
    public int media_duration; //   number 媒体时长(秒)

    /**
     * Set only for images; null for video.
     */
    @SerializedName("image_url")
    public String image_url; //   string 媒体缩略地址，只在图片时有此值

    @SerializedName("cover_size")
    public int cover_size; //   number size
}
