/*
 * Describes a place as country, province, city and district codes, a township name and an optional
 * nested AOI, and passes it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor share one field order. The nested AOI goes through its own Parcelable code.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    public String country_code;
    public String province_code;
    public String city_code;
    public String district_code;
    public String township;
    public AOI aoi;

    /**
     * Leaves every field null, for callers that fill the fields one at a time.
     */
    public Address() {}

    public Address(String country_code, String province_code, String city_code, String district_code, String township, AOI aoi) {
        this.country_code = country_code;
        this.province_code = province_code;
        this.city_code = city_code;
        this.district_code = district_code;
        this.township = township;
        this.aoi = aoi;
    }

    public Address(Parcel in) {
        country_code = in.readString();
        province_code = in.readString();
        township = in.readString();
        city_code = in.readString();
        district_code = in.readString();
        // AOI's class loader lets readParcelable find AOI's CREATOR; an aoi written as null comes
        // back null.
        aoi = in.readParcelable(AOI.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "Address{" +
                "country_code='" + country_code + '\'' +
                ", province_code='" + province_code + '\'' +
                ", city_code='" + city_code + '\'' +
                ", township='" + township + '\'' +
                ", district_code='" + district_code + '\'' +
                ", aoi=" + aoi +
                '}';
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country_code);
        dest.writeString(province_code);
        // Township is written third, before city_code, not in declaration order. The constructor
        // reads it third too, so moving it on one side only would shift every later string into
        // the wrong field.
        dest.writeString(township);
        dest.writeString(city_code);
        dest.writeString(district_code);
        dest.writeParcelable(aoi, flags);
    }
}
