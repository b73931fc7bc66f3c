/*
 * Gson reads the server address into these fields, and as a Parcelable it moves between components
 * together with the nested AOI. writeToParcel and the parcel constructor pair up by position
 * alone, since a Parcel stores no field names. A field added to one must therefore go at the same
 * place in the other.
 */
package com.welvetra.recall.android.net.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welvetra.recall.android.net.bean.AOI;

/**
 * The server's address object, shared by the reverse-geocode reply and the media credentials:
 * names and region codes (strings, so leading zeros stay) plus the point of interest.
 */
public class Address implements Parcelable {
    @SerializedName("country")
    public String country;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("district")
    public String district;
    @SerializedName("township")
    public String township;
    @SerializedName("country_code")
    public String country_code;
    @SerializedName("province_code")
    public String province_code;
    @SerializedName("city_code")
    public String city_code;
    @SerializedName("district_code")
    public String district_code;
    @SerializedName("aoi")
    public AOI aoi;

    /**
     * Nine strings, then the AOI, in the order writeToParcel writes them.
     */
    public Address(Parcel in) {
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        township = in.readString();
        country_code = in.readString();
        province_code = in.readString();
        city_code = in.readString();
        district_code = in.readString();
        // readParcelable needs AOI's class loader to rebuild it; a null aoi written by
        // writeParcelable comes back as null.
        aoi = in.readParcelable(AOI.class.getClassLoader());
    }

    /**
     * Null strings are written as null markers and read back as null, so missing codes need no
     * special case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(township);
        dest.writeString(country_code);
        dest.writeString(province_code);
        dest.writeString(city_code);
        dest.writeString(district_code);
        dest.writeParcelable(aoi, flags);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this factory by its exact name when rebuilding an Address.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
