/*
 * Lets one reverse-geocode answer travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them. CREATOR is what
 * Android uses to rebuild single instances and arrays.
 */
package com.welvetra.recall.android.publish.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welvetra.recall.android.net.bean.base.Address;

/**
 * Reverse-geocode result for one file: the file_oti sent in the request and the address found.
 */
public class RegeoResponse implements Parcelable {
    @SerializedName("file_oti")
    public String addressKey;
    @SerializedName("address")
    public Address address;

    /**
     * Reads the string first and the address second. Both steps must match writeToParcel's order,
     * or the address would be read from the wrong bytes.
     */
    public RegeoResponse(Parcel in) {
        addressKey = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressKey);
        dest.writeParcelable(address, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegeoResponse> CREATOR = new Creator<RegeoResponse>() {
        @Override
        public RegeoResponse createFromParcel(Parcel in) {
            return new RegeoResponse(in);
        }

        @Override
        public RegeoResponse[] newArray(int size) {
            return new RegeoResponse[size];
        }
    };
}
