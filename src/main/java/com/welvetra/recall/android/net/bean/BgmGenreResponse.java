package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Genre id plus its display name; seq gives the order the genres are listed in.
 */
public class BgmGenreResponse {
    @SerializedName("genre")
    public int genre; // 类型id: 1-合成 2-电影 3-钢琴 4-小清新 5-吉他 6-欢乐 7-景区主题
    @SerializedName("name")
    public String name;
    @SerializedName("seq")
    public int seq;
}
