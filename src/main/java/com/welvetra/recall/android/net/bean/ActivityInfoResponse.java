/*
 * Holds a Gson-mapped activity link together with its start and end times as long values.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityInfoResponse {
    @SerializedName("activity_url")
    public String activity_url;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("start_time")
    public long start_time;


}
