/*
 * Pairs a moment id with a user id, both mapped from JSON as longs.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class MomentInfoResponse {
    @SerializedName("moment")
    public long moment;
    @SerializedName("user_uuid")
    public long user_uuid;
}
