package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keywords for the on-device photo recommendation and the counts that steer it.
 */
public class RecommendKeywordResponse {
    @SerializedName("keywords")
    public List<String> keywords;
    /**
     * Both counts stay 0 when absent from the reply, and keywords then stays null rather than
     * empty.
     */
    @SerializedName("trigger_minimum_photo")
    public int trigger_minimum_photo;
    @SerializedName("detail_page_photo_count")
    public int detail_page_photo_count;
}
