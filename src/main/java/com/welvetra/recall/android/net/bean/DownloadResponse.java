package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 文件相关命令
 */
public class DownloadResponse {
    /**
     * 文件下载
     */
    @SerializedName("media_uuid")
    public long media_uuid; //   number
    /**
     * 1 means image, 2 means video.
     */
    @SerializedName("media_type")
    public int media_type; //   number 资源类型编号，1-图片，2-视频
    @SerializedName("cover_url")
    public String cover_url; //   string 缩略图地址
    @SerializedName("download_url")
    public String download_url; //   string 下载地址
    /**
     * Only videos have it; may be empty or null for images.
     */
    @SerializedName("media_id")
    public String media_id; //   string default: 播放ID。视频类才有。可能为空。
    /**
     * Moment that owns the media, returned for the download flow.
     */
    @SerializedName("moment_uuid")
    public long moment_uuid; //   number forDownload
}
