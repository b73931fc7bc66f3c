/*
 * Details of a family invitation: the invitation and family ids, the inviter, the family's name,
 * creator and avatar, and timestamps. Gson fills it from JSON, and it is Parcelable so it can be
 * handed between components. writeToParcel and the Parcel constructor write and read eight fields
 * in the same order, and CREATOR lets the framework rebuild instances.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetFamilyInviteDetailResult implements Parcelable {

    @SerializedName("invitation_uuid")
    public long invitation_uuid;
    @SerializedName("family_uuid")
    public long family_uuid;
    /**
     * Here inviter is a numeric long, while FamilyMemberInfo.inviter is a String; the JSON must
     * carry a number for Gson to parse it.
     */
    @SerializedName("inviter")
    public long inviter;
    @SerializedName("family_name")
    public String family_name;
    @SerializedName("creator_nickname")
    public String creator_nickname;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("update_time")
    public String update_time;
    @SerializedName("family_avatar")
    public String family_avatar;

    /**
     * Builds a debug string, with the id fields shown as raw numbers and the text fields wrapped
     * in single quotes.
     */
    @Override
    public String toString() {
        return "GetFamilyInviteDetailResult{" +
                "invitation_uuid=" + invitation_uuid +
                ", family_uuid=" + family_uuid +
                ", inviter=" + inviter +
                ", family_name='" + family_name + '\'' +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }

    /**
     * The three longs come first, then the five strings, with family_avatar written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(invitation_uuid);
        dest.writeLong(family_uuid);
        dest.writeLong(inviter);
        dest.writeString(family_name);
        dest.writeString(creator_nickname);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(family_avatar);
    }

    /**
     * Reads in writeToParcel's order, so family_avatar is the final value taken from the parcel.
     */
    public GetFamilyInviteDetailResult(Parcel in) {
        invitation_uuid = in.readLong();
        family_uuid = in.readLong();
        inviter = in.readLong();
        family_name = in.readString();
        creator_nickname = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        family_avatar = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<GetFamilyInviteDetailResult> CREATOR = new Creator<GetFamilyInviteDetailResult>() {
        @Override
        public GetFamilyInviteDetailResult createFromParcel(Parcel in) {
            return new GetFamilyInviteDetailResult(in);
        }

        @Override
        public GetFamilyInviteDetailResult[] newArray(int size) {
            return new GetFamilyInviteDetailResult[size];
        }
    };
}
