/*
 * Holds the server's reply after an assembly edit. Gson fills it from JSON, and as a Parcelable it
 * can be passed between Android components. writeToParcel and the Parcel constructor move the six
 * fields in one fixed order, and CREATOR lets the framework rebuild instances from a parcel.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EditAssemblyResponse implements Parcelable {
    @SerializedName("uuid")
    public long uuid;
    @SerializedName("operator_uuid")
    public long operator_uuid;
    @SerializedName("visibility")
    public int visibility;
    @SerializedName("visible_family_uuids")
    public ArrayList<Long> visible_family_uuids;
    @SerializedName("name")
    public String name;
    @SerializedName("bgm_uuid")
    public long bgm_uuid;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; moving one read shifts every
     * later value.
     */
    public EditAssemblyResponse(Parcel in) {
        uuid = in.readLong();
        operator_uuid = in.readLong();
        visibility = in.readInt();
        // Pairs with writeList. The Long class loader restores the boxed entries, and a list
        // written as null reads back as null.
        visible_family_uuids = in.readArrayList(Long.class.getClassLoader());
        name = in.readString();
        bgm_uuid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uuid);
        dest.writeLong(operator_uuid);
        dest.writeInt(visibility);
        dest.writeList(visible_family_uuids);
        dest.writeString(name);
        dest.writeLong(bgm_uuid);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<EditAssemblyResponse> CREATOR = new Creator<EditAssemblyResponse>() {
        @Override
        public EditAssemblyResponse createFromParcel(Parcel in) {
            return new EditAssemblyResponse(in);
        }

        @Override
        public EditAssemblyResponse[] newArray(int size) {
            return new EditAssemblyResponse[size];
        }
    };
}
