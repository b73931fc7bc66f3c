/*
 * Gson-mapped result of a family info change: the family's id, name and avatar, the updater's id,
 * the user's nickname in the family and an invite privilege code.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class ChangeFamilyInfoResult {
    @SerializedName("family_uuid")
    public long family_uuid;
    @SerializedName("family_name")
    public String family_name;
    @SerializedName("family_avatar")
    public String family_avatar;
    @SerializedName("updator_uuid")
    public long updator_uuid;
    @SerializedName("user_family_nickname")
    public String user_family_nickname;
    @SerializedName("invite_privilege")
    public int invite_privilege;
}
