/*
 * Holds a picked place as public fields and moves it between screens as a Parcelable. The Parcel
 * constructor reads the six fields in exactly the order writeToParcel writes them, with the nested
 * AOI last through its own Parcelable support. CREATOR is what Android uses to rebuild instances.
 */
package com.welvetra.recall.android.ui.loc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The place a location picker returns (Intent extra "address"): region codes, township and the
 * chosen point of interest. Also sent as is in assembly-page edits, hence the JSON names.
 */
public class Address implements Parcelable {
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("province_code")
    public String provinceCode;
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("district_code")
    public String districtCode;
    @SerializedName("township")
    public String township;
    @SerializedName("aoi")
    public AOI aoi;

    /**
     * Stores values as given without checks. writeString and writeParcelable accept null, so a
     * null field comes back as null after parceling.
     */
    public Address(String countryCode, String provinceCode, String cityCode, String districtCode, String township, AOI aoi) {
        this.countryCode = countryCode;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.township = township;
        this.aoi = aoi;
    }

    /**
     * A field that is added must be written and read at the same position in both methods. A
     * mismatch shifts every later read.
     */
    public Address(Parcel in) {
        countryCode = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        districtCode = in.readString();
        township = in.readString();
        aoi = in.readParcelable(AOI.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(districtCode);
        dest.writeString(township);
        dest.writeParcelable(aoi, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
