/*
 * Receives the result of accepting a family invitation as Gson-mapped fields: numeric ids for the
 * invitation, family, inviter and invitee, and creation and update times kept as raw strings.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class AcceptFamilyInviteResult {

        @SerializedName("invitation_uuid")
        public long invitation_uuid;
        @SerializedName("family_uuid")
        public long family_uuid;
        @SerializedName("inviter")
        public long inviter;
        @SerializedName("invitee")
        public long invitee;
        @SerializedName("create_time")
        public String create_time;
        @SerializedName("update_time")
        public String update_time;

        @Override
        public String toString() {
                // Builds a debug string of all six fields; only the two time strings are wrapped
                // in single quotes, and a null one prints as null.
                return "AcceptFamilyInviteResult{" +
                        "invitation_uuid=" + invitation_uuid +
                        ", family_uuid=" + family_uuid +
                        ", inviter=" + inviter +
                        ", invitee=" + invitee +
                        ", create_time='" + create_time + '\'' +
                        ", update_time='" + update_time + '\'' +
                        '}';
        }
}
