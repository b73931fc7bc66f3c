package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Media for one year and month; amount is the server's count and may differ from medias.size() if
 * the list is paged.
 */
public class ChildPhotosGroup {
    public static class Media {
        @SerializedName("media_uuid")
        public long media_uuid; //   number 资源ID
        @SerializedName("media_type")
        public int media_type; //   number 资源类型
        @SerializedName("cover_url")
        public String cover_url; //   string 图片url
        @SerializedName("cover_width")
        public int cover_width; //   number 图片width
        @SerializedName("cover_height")
        public int cover_height; //   number 图片高度
        @SerializedName("size")
        public int size; //   number 图片大小
        @SerializedName("shoot_time")
        public long shoot_time; //   number 拍摄时间
        /**
         * Optional; null when the server leaves it out.
         */
        @SerializedName("location")
        public String location; //   string default: 拍摄地址，非必需
        /**
         * Both size and cover_size exist; each is mapped from its own JSON key.
         */
        @SerializedName("cover_size")
        public int cover_size; //   number 图片大小
        @SerializedName("width")
        public int width; //   number 视频width
        @SerializedName("height")
        public int height; //   number 视频height
        /**
         * No comment is given on the unit; the sibling credential class says seconds.
         */
        @SerializedName("media_duration")
        public int media_duration;

    }

    @SerializedName("year")
    public int year; //   number 年
    @SerializedName("month")
    public int month; //   number 月
    @SerializedName("amount")
    public int amount; //   number 数量
    @SerializedName("medias")
    public ArrayList<Media> medias; //   array 资源列表
}
