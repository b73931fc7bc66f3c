/*
 * Gson-mapped list of DeleteFamilyMemberInfo entries, which is null if the members key is absent.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteFamilyMembersResult {
    @SerializedName("members")
    public List<DeleteFamilyMemberInfo> members;
}
