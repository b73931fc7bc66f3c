/*
 * Gson maps the viewer list onto these holders, where each Item joins a User, a mood image and a
 * View record; none of them can be parcelled.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Who has seen a moment, with each viewer's mood and last view.
 */
public class ViewResponse {
    @SerializedName("items")
    public List<Item> items;

    public static class Item {
        @SerializedName("user")
        public User user;
        @SerializedName("mood_file_url")
        public String mood_file_url;
        @SerializedName("view")
        public View view;
    }

    public static class User {
        @SerializedName("user_uuid")
        public long user_uuid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
    }

    /**
     * Nested, so it does not clash with Android's View class unless both are imported by simple
     * name.
     */
    public static class View {
        @SerializedName("update_time")
        public long update_time;
        @SerializedName("seen_amount")
        public int seen_amount;
    }
}
