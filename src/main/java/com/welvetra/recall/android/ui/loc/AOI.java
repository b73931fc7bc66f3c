/*
 * Parcelable place record holding a name, a description and an address, so it can be passed
 * between components inside an Intent or a Bundle.
 */
package com.welvetra.recall.android.ui.loc;

import android.os.Parcel;
import android.os.Parcelable;

public class AOI implements Parcelable {
    public String name;
    public String description;
    public String address;
    /**
     * Leaves description null; writeString and readString carry a null through the parcel
     * unchanged.
     */
    public AOI(String name, String address) {
        this.name = name;
        this.address = address;
    }
    public AOI(String name, String description, String address) {
        this.name = name;
        this.description = description;
        this.address = address;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Fields are written as name, address, description, and the Parcel constructor must read
        // them in exactly this order, or the values shift into the wrong fields.
        out.writeString(this.name);
        out.writeString(this.address);
        out.writeString(this.description);
    }


    public static final Parcelable.Creator<AOI> CREATOR = new Parcelable.Creator<AOI>() {
        @Override
        public AOI createFromParcel(Parcel parcel) {
            return new AOI(parcel);
        }

        @Override
        public AOI[] newArray(int i) {
            return new AOI[i];
        }
    };

    public AOI(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.description = in.readString();
    }
}
