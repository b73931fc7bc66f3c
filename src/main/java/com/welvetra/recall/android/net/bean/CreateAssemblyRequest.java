/*
 * Gson-serialized body for creating an assembly: its name, the operator id, a visibility code and
 * the family ids it is visible to.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateAssemblyRequest {
    @SerializedName("name")
    public String name;
    @SerializedName("operator_uuid")
    public long operator_uuid;
    @SerializedName("visibility")
    public int visibility;
    @SerializedName("visible_family_uuids")
    public ArrayList<Long> visible_family_uuids;
}
