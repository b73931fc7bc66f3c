package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One heart mood: its name and the image shown for it.
 */
public class MoodResponse {
    /**
     * Either field is null when the reply leaves it out.
     */
    @SerializedName("mood")
    public String mood;
    @SerializedName("mood_file_url")
    public String mood_file_url;
}
