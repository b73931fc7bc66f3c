package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One media item of a child's album; md5 can be used to match a local file to the server copy.
 */
public class ChildPhoto {

    @SerializedName("media_uuid")
    public long media_uuid; //   number 资源ID
    @SerializedName("media_type")
    public int media_type; //   number 资源类型
    @SerializedName("original_file_md5")
    public String original_file_md5; //   string 文件MD5值
    @SerializedName("cover_url")
    public String cover_url; //   string 缩略图缩略地址
    @SerializedName("width")
    public int width; //   number 资源宽度
    @SerializedName("height")
    public int height; //   number 资源高度
    /**
     * size refers to the thumbnail, not the original file.
     */
    @SerializedName("size")
    public int size; //   number 缩略图大小
    @SerializedName("media_duration")
    public int media_duration; //   number 时长(仅video)
    @SerializedName("shoot_time")
    public long shoot_time; //   number 拍摄时间

}
