// Stand-in for the Play services safe parcel writer, in SafeParcelReader's format.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    /** Starts an object or a field of unknown size; returns where its size goes. */
    public static int beginObjectHeader(Parcel parcel) {
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        return start;
    }

    /** Writes the size of what was written since beginObjectHeader. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        parcel.writeInt(end - start - 4);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        parcel.writeInt(4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        parcel.writeInt(id);
        parcel.writeInt(8);
        parcel.writeLong(value);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
                parcel.writeInt(0);
            }
            return;
        }
        parcel.writeInt(id);
        int start = beginObjectHeader(parcel);
        value.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, start);
    }
}
