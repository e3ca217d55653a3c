// Stand-in for the IM client library's parcel helpers (io.rong.common.ParcelUtils), the maker's library, which can't be had here.
package io.rong.common;

import android.os.Parcel;

/** Reads values in the order their writer put them with writeString / writeInt. */
public class ParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }
}
