/*
 * Gson-mapped download answer for one media item: its id, type, cover and the address to fetch it
 * from.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class ChildPhotoDownloadResponse {

    @SerializedName("download_url")
    public String download_url; //   string 资源地址
    @SerializedName("media_type")
    public int media_type; //   number 资源类型
    @SerializedName("cover_url")
    public String cover_url; //   string 缩略图地址

    @SerializedName("media_uuid")
    public long media_uuid; //   number 资源ID

}
