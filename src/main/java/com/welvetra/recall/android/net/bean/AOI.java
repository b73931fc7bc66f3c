/*
 * Holds a named place as three strings (name, location and address) and passes it between Android
 * components. It is written to a Parcel and rebuilt through CREATOR.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AOI implements Parcelable {
    public String name;

    public String location;
    public String address;

    public AOI(String name, String location, String address) {
        this.name = name;
        this.location = location;
        this.address = address;
    }

    /**
     * Leaves location null; writeToParcel still writes that null, and the Parcel constructor reads
     * it back as null.
     */
    public AOI(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public AOI(Parcel in) {
        name = in.readString();
        address = in.readString();
        location = in.readString();
    }

    public static final Creator<AOI> CREATOR = new Creator<AOI>() {
        @Override
        public AOI createFromParcel(Parcel in) {
            return new AOI(in);
        }

        @Override
        public AOI[] newArray(int size) {
            return new AOI[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, address, location must match the Parcel constructor, which reads the
        // strings back by position alone.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(location);
    }
}
