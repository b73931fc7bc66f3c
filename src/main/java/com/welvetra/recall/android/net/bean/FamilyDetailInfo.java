/*
 * Detailed view of one family: its identity, creator, the current user's nickname in it,
 * timestamps, flags and the full member list. Gson fills it from JSON. The Parcelable methods
 * carry the same fields, with members nested through FamilyMemberInfo's own parcel code.
 * writeToParcel and the Parcel constructor must keep one field order, which CREATOR relies on to
 * rebuild instances.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FamilyDetailInfo implements Parcelable {
    @SerializedName("family_uuid")
    public long family_uuid;
    @SerializedName("family_name")
    public String family_name;
    @SerializedName("family_avatar")
    public String family_avatar;
    @SerializedName("member_count")
    public int member_count;
    @SerializedName("invite_privilege")
    public int invite_privilege;
    @SerializedName("creator_uuid")
    public long creator_uuid;
    @SerializedName("creator_nickname")
    public String creator_nickname;
    @SerializedName("user_family_nickname")
    public String user_family_nickname; //用户在本家庭昵称
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("update_time")
    public String update_time;
    /**
     * Each element is parceled through FamilyMemberInfo.CREATOR, so that class's field order is
     * part of this parcel's layout too.
     */
    @SerializedName("members")
    public ArrayList<FamilyMemberInfo> members;
    @SerializedName("as_default")
    public boolean as_default;
    @SerializedName("im_group_enabled")
    public boolean im_group_enabled;
    /**
     * Gson fills this from JSON; the parcel methods write and read it as a list.
     */
    @SerializedName("members_chat_seq")
    public ArrayList<Long> members_chat_seq;

    /**
     * Builds a debug string. The members list prints through ArrayList.toString, which calls
     * FamilyMemberInfo.toString on each entry.
     */
    @Override
    public String toString() {
        return "FamilyDetailInfo{" +
                "family_uuid=" + family_uuid +
                ", family_name='" + family_name + '\'' +
                ", family_avatar='" + family_avatar + '\'' +
                ", member_count=" + member_count +
                ", invite_privilege=" + invite_privilege +
                ", creator_uuid=" + creator_uuid +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", user_family_nickname='" + user_family_nickname + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", members=" + members +
                '}';
    }

    /**
     * Must read each value in the same order and with the same type as writeToParcel. Reading an
     * int where a long was written would corrupt every field after it.
     */
    public FamilyDetailInfo(Parcel in) {
        family_uuid = in.readLong();
        family_name = in.readString();
        family_avatar = in.readString();
        member_count = in.readInt();
        invite_privilege = in.readInt();
        creator_uuid = in.readLong();
        creator_nickname = in.readString();
        user_family_nickname = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        // Pairs with writeTypedList: it reads a count, then builds each member with
        // FamilyMemberInfo.CREATOR, and returns null when a null list was written.
        members = in.createTypedArrayList(FamilyMemberInfo.CREATOR);
        // Each boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        as_default = in.readByte() != 0;
        im_group_enabled = in.readByte() != 0;
        // Pairs with writeList at the end of writeToParcel; the Long class loader restores the
        // boxed sequence values.
        members_chat_seq = in.readArrayList(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(family_uuid);
        dest.writeString(family_name);
        dest.writeString(family_avatar);
        dest.writeInt(member_count);
        dest.writeInt(invite_privilege);
        dest.writeLong(creator_uuid);
        dest.writeString(creator_nickname);
        dest.writeString(user_family_nickname);
        dest.writeString(create_time);
        dest.writeString(update_time);
        // Writes a count and then each member through its own writeToParcel; a null list is
        // recorded so the reader gets null back.
        dest.writeTypedList(members);
        dest.writeByte((byte) (as_default ? 1 : 0));
        dest.writeByte((byte) (im_group_enabled ? 1 : 0));
        // Must remain the last write, matching the final read in the Parcel constructor.
        dest.writeList(members_chat_seq);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<FamilyDetailInfo> CREATOR = new Creator<FamilyDetailInfo>() {
        @Override
        public FamilyDetailInfo createFromParcel(Parcel in) {
            return new FamilyDetailInfo(in);
        }

        @Override
        public FamilyDetailInfo[] newArray(int size) {
            return new FamilyDetailInfo[size];
        }
    };
}
