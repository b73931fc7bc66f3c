/*
 * Request body for editing one page of an assembly, turned into JSON by Gson under the snake_case
 * keys in each annotation.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;
import com.welvetra.recall.android.ui.loc.Address;

public class EditAssemblyPageRequest {
    @SerializedName("edit_credential")
    public String edit_credential;
    /**
     * The boxed Integer and Long fields stay null until set, and Gson by default leaves null
     * fields out of the JSON; the primitive user_uuid is always written.
     */
    @SerializedName("type")
    public Integer type;
    @SerializedName("description")
    public String description;
    @SerializedName("display_time")
    public Long display_time;       // 描述文字页停留时间
    @SerializedName("time_display_mode")
    public Integer time_display_mode;
    @SerializedName("location_mode")
    public Integer location_mode;   // 地点显示方式
    @SerializedName("address")
    public Address address;
    @SerializedName("user_uuid")
    public long user_uuid;
}
