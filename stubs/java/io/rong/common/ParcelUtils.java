// Stand-in for RongCloud IM (io.rong.common.ParcelUtils): null-safe Parcel helpers for message contents.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    private static final int EXISTS = 1;
    private static final int ABSENT = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(ABSENT);
        } else {
            out.writeInt(EXISTS);
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value == null) {
            out.writeInt(ABSENT);
        } else {
            out.writeInt(EXISTS);
            out.writeLong(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXISTS ? in.readString() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == EXISTS ? in.readLong() : null;
    }
}
