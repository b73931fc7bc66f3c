/*
 * Describes one member of a family: account identity, nicknames, avatar, invite permission, join
 * channel and timestamps. Gson fills it from JSON, and it is Parcelable so FamilyDetailInfo can
 * nest a list of members in its own parcel. writeToParcel and the Parcel constructor share a fixed
 * order of twelve fields. The selected and add_delete_type fields are local state kept outside
 * that parcel layout.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FamilyMemberInfo implements Parcelable {
    /**
     * Two int codes, 1 and 2. Nothing else in this class refers to them.
     */
    public static final int ADD_MEMBER = 1;
    public static final int DELETE_MEMBER = 2;

    @SerializedName("user_uuid")
    public long user_uuid;
    @SerializedName("use_original_nickname")
    public boolean use_original_nickname;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("username")
    public String username;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("family_uuid")
    public long family_uuid;
    @SerializedName("invite_permission")
    public boolean invite_permission;
    @SerializedName("inviter")
    public String inviter;
    @SerializedName("channel")
    public int channel;
    @SerializedName("creator_uuid")
    public long creator_uuid;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("update_time")
    public String update_time;
    public boolean selected;
    public int add_delete_type;

    /**
     * Builds a debug string; FamilyDetailInfo.toString also shows it for each entry in its members
     * list.
     */
    @Override
    public String toString() {
        return "FamilyMemberInfo{" +
                "user_uuid=" + user_uuid +
                ", use_original_nickname=" + use_original_nickname +
                ", nickname='" + nickname + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", family_uuid=" + family_uuid +
                ", invite_permission=" + invite_permission +
                ", inviter='" + inviter + '\'' +
                ", channel=" + channel +
                ", creator_uuid=" + creator_uuid +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }

    /**
     * Field order here defines the parcel layout. Booleans are written as bytes 1 or 0, and the
     * Parcel constructor must read them back in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(user_uuid);
        dest.writeByte((byte) (use_original_nickname ? 1 : 0));
        dest.writeString(nickname);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeLong(family_uuid);
        dest.writeByte((byte) (invite_permission ? 1 : 0));
        dest.writeString(inviter);
        dest.writeInt(channel);
        dest.writeLong(creator_uuid);
        dest.writeString(create_time);
        dest.writeString(update_time);
    }

    /**
     * Lets Gson and app code create an empty member. When this constructor is present, Gson calls
     * it before filling fields from JSON.
     */
    public FamilyMemberInfo() {

    }

    /**
     * Reads each value in writeToParcel's order. A single mismatch also breaks the members that
     * follow it inside FamilyDetailInfo's typed list.
     */
    public FamilyMemberInfo(Parcel in) {
        user_uuid = in.readLong();
        // Any non-zero byte reads back as true; the same applies to invite_permission below.
        use_original_nickname = in.readByte() != 0;
        nickname = in.readString();
        username = in.readString();
        avatar = in.readString();
        family_uuid = in.readLong();
        invite_permission = in.readByte() != 0;
        inviter = in.readString();
        channel = in.readInt();
        creator_uuid = in.readLong();
        create_time = in.readString();
        update_time = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<FamilyMemberInfo> CREATOR = new Creator<FamilyMemberInfo>() {
        @Override
        public FamilyMemberInfo createFromParcel(Parcel in) {
            return new FamilyMemberInfo(in);
        }

        @Override
        public FamilyMemberInfo[] newArray(int size) {
            return new FamilyMemberInfo[size];
        }
    };
}
