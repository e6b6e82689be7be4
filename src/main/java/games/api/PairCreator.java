/*
 * Rebuilds a TimeSpan from a safe-parcel object written by TimeSpan.writeToParcel. The header
 * gives the end offset, each field header is dispatched by id until that offset, and ensureAtEnd
 * confirms that the reads finished exactly there.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Ids 1 and 2 are timestamps, and ids 3 and 4 are MetricPoints. An absent timestamp stays 0. An
 * absent point reaches the TimeSpan constructor as null, where it meets Preconditions.checkNotNull before the field
 * is set.
 */
public final class PairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        MetricPoint startPoint = null;
        long startTimestamp = 0;
        long endTimestamp = 0;
        MetricPoint endPoint = null;
        // If an id repeats, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                startTimestamp = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 2) {
                endTimestamp = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 3) {
                startPoint = SafeParcelReader.createParcelable(parcel, header, MetricPoint.CREATOR);
            } else if (fieldId != 4) {
                // skipUnknownField moves past the field's payload so the loop stays aligned on the
                // next header.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                endPoint = SafeParcelReader.createParcelable(parcel, header, MetricPoint.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // An explicit -1 in field 1 fails TimeSpan's checkArgument, while a missing field 1 gives
        // 0 and passes.
        return new TimeSpan(startTimestamp, endTimestamp, startPoint, endPoint);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimeSpan[size];
    }
}
