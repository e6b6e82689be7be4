// Stand-in for the Play services safe parcel reader. An object is a length, then fields; a field is its id, its size, then its value.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {
    /** Reads the object's length; returns where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    /** Reads a field's header. */
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int getFieldId(int header) {
        return header;
    }

    public static int readInt(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        parcel.readInt();
        return parcel.readLong();
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = parcel.readInt();
        if (size == 0)
            return null;
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Skips a field this reader does not know. */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Checks that reading stopped where the object ends. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new IllegalStateException("Overread allowed size end=" + end);
    }
}
