/*
 * Summary of one family as it appears in list responses: identity, creator, member count, invite
 * setting, children-media flags and timestamps. Gson fills it from JSON. The Parcelable pair
 * writeToParcel and FamilyInfo(Parcel) carries the same fields between components in a fixed
 * order. The long constructor builds a placeholder that has only an id set. hasNewMessage is a
 * local flag that sits outside both the JSON keys and the parcel layout.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyInfo implements Parcelable {
    @SerializedName("children_access")
    public boolean children_access;//可访问儿童作品
    @SerializedName("has_children_media")
    public boolean has_children_media;//该家庭存在儿童作品
    @SerializedName("as_default")
    public boolean as_default;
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

    public boolean hasNewMessage;//是否有新消息
    /**
     * Sets only the id; every other field keeps its Java default (null, 0 or false). With no
     * no-argument constructor, Gson creates instances without running either constructor.
     */
    public FamilyInfo(long family_uuid){
        this.family_uuid = family_uuid;
    }

    @Override
    public String toString() {
        return "FamilyInfo{" +
                "children_access=" + children_access +
                ", has_children_media=" + has_children_media +
                ", as_default=" + as_default +
                ", family_uuid=" + family_uuid +
                ", family_name='" + family_name + '\'' +
                ", family_avatar='" + family_avatar + '\'' +
                ", member_count=" + member_count +
                ", invite_privilege=" + invite_privilege +
                ", creator_uuid=" + creator_uuid +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", user_family_nickname='" + user_family_nickname + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The three booleans go first as one byte each, 1 or 0, in the order as_default,
        // children_access, has_children_media. This is not the order the fields are declared in.
        parcel.writeByte((byte) (as_default ? 1 : 0));
        parcel.writeByte((byte) (children_access ? 1 : 0));
        parcel.writeByte((byte) (has_children_media ? 1 : 0));
        parcel.writeLong(family_uuid);
        parcel.writeString(family_name);
        parcel.writeString(family_avatar);
        parcel.writeInt(member_count);
        parcel.writeInt(invite_privilege);
        parcel.writeLong(creator_uuid);
        parcel.writeString(creator_nickname);
        parcel.writeString(user_family_nickname);
        parcel.writeString(create_time);
        parcel.writeString(update_time);
    }

    /**
     * Field order must mirror writeToParcel exactly, starting with the three boolean bytes.
     */
    public FamilyInfo(Parcel in) {
        // Any non-zero byte reads back as true.
        as_default = in.readByte() != 0;
        children_access = in.readByte() != 0;
        has_children_media = in.readByte() != 0;
        // The long is read only after all three boolean bytes, matching the write side.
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
    }

    /**
     * Used by the framework and by readers such as createTypedArrayList to rebuild FamilyInfo
     * instances and arrays from a parcel.
     */
    public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel in) {
            return new FamilyInfo(in);
        }

        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

}
