/*
 * Minimal participant record, with the id held as a String, plus nickname and avatar.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class MessageParticipantInfo {
    @SerializedName("user_uuid")
    public String user_uuid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
}
