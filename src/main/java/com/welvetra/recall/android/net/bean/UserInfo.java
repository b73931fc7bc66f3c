/*
 * Gson fills these four profile fields from the user reply; there is no logic or transport form
 * beyond that.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile.
 */
public class UserInfo {
    @SerializedName("user_uuid")
    public long user_uuid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("create_time")
    public long create_time;
}
