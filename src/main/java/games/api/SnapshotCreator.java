/*
 * Converts snapshot records to and from safe-parcel form using ids 1 to 4: sort order, display
 * name, developer name and subtitle. SnapshotBuffer.writeToParcel calls writeData to write, and
 * createFromParcel reads the same ids back into a new SnapshotEntity.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SnapshotCreator implements Parcelable.Creator {
    public static void writeData(SnapshotEntity data, Parcel dest, int flags) {
        // beginObjectHeader returns the start offset that finishObjectHeader needs to record the
        // object's size, so every field write must fall between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        // The int is always written, so a buffer row with no sort column is parceled as -1 and
        // reads back as -1, not as the 0 used for an absent id.
        SafeParcelWriter.writeInt(dest, 1, data.getSortOrder());
        // With the last argument false, a null string writes no field, and the reader then leaves
        // that name null.
        SafeParcelWriter.writeString(dest, 2, data.getDisplayName(), false);
        SafeParcelWriter.writeString(dest, 3, data.getDeveloperName(), false);
        SafeParcelWriter.writeString(dest, 4, data.getSubtitle(), false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    /**
     * Absent ids leave sortOrder at 0 and the strings null. Id 4 is taken in the final else, after
     * unmatched ids have gone to skipUnknownField.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String displayName = null;
        String developerName = null;
        String subtitle = null;
        int sortOrder = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sortOrder = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                displayName = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                developerName = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                subtitle = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SnapshotEntity(sortOrder, displayName, developerName, subtitle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SnapshotEntity[size];
    }
}
