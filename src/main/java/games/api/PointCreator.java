package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a MetricPoint from up to three numbered fields, and any absent one stays 0. Id 3 is
 * handled in the final else, after other unmatched ids have gone to skipUnknownField.
 */
public final class PointCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int level = 0;
        long minValue = 0;
        long maxValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                level = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                minValue = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                maxValue = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MetricPoint(level, minValue, maxValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MetricPoint[size];
    }
}
