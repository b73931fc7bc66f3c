/*
 * Gson-mapped entry naming one user id in a delete-members result.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class DeleteFamilyMemberInfo{
    @SerializedName("user_uuid")
    public long user_uuid;
}
