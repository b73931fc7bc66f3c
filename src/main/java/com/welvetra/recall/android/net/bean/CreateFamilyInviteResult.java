/*
 * Invite result that Gson fills and that is also Parcelable, with the four reply fields written
 * and read back in one fixed order: family_uuid, inviter, invitation_uuid, invitation_msg. toType
 * sits outside the parcel, so an instance rebuilt from a Parcel starts at 0, which equals
 * toTypeCopy.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreateFamilyInviteResult implements Parcelable {
    @SerializedName("family_uuid")
    public long family_uuid;
    @SerializedName("inviter")
    public long inviter;
    @SerializedName("invitation_uuid")
    public long invitation_uuid;
    @SerializedName("invitation_msg")
    public String invitation_msg;

    public CreateFamilyInviteResult(Parcel in) {
        family_uuid = in.readLong();
        inviter = in.readLong();
        invitation_uuid = in.readLong();
        invitation_msg = in.readString();
    }

    /**
     * Builds the text by string concatenation; a null invitation_msg prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        String msg = "CreateFamilyInviteResult{";
        msg += "family_uuid=" + family_uuid;
        msg += ", inviter=" + inviter;
        msg += ", invitation_uuid=" + invitation_uuid;
        msg += ", invitation_msg='" + invitation_msg + '\'';
        msg += '}';
        return msg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(family_uuid);
        dest.writeLong(inviter);
        dest.writeLong(invitation_uuid);
        dest.writeString(invitation_msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateFamilyInviteResult> CREATOR = new Creator<CreateFamilyInviteResult>() {
        @Override
        public CreateFamilyInviteResult createFromParcel(Parcel in) {
            return new CreateFamilyInviteResult(in);
        }

        @Override
        public CreateFamilyInviteResult[] newArray(int size) {
            return new CreateFamilyInviteResult[size];
        }
    };

    public static final int toTypeCopy = 0;
    public static final int toTypeWX = 1;
    public static final int toTypeQRCode = 2;
    public int toType;

}
