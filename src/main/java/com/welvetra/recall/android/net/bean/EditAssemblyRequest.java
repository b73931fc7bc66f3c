/*
 * Request body for editing an assembly's name, background music and visibility, serialized by
 * Gson.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EditAssemblyRequest {
    @SerializedName("operator_uuid")
    public long operator_uuid;
    @SerializedName("name")
    public String name;
    @SerializedName("bgm_uuid")
    public long bgm_uuid;
    @SerializedName("visibility")
    public int visibility;
    /**
     * Gson's default settings omit a null list; an empty list is sent as [].
     */
    @SerializedName("visible_family_uuids")
    public ArrayList<Long> visible_family_uuids;
}
