package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SnapshotCreator implements Parcelable.Creator {
    /**
     * Writes ids 1 to 4 with the same meanings createFromParcel reads. Reading is by id, so any
     * change to the ids must be made on both sides together.
     */
    public static void writeData(SnapshotEntity data, Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, data.getSortOrder());
        SafeParcelWriter.writeString(dest, 2, data.getDisplayName(), false);
        SafeParcelWriter.writeString(dest, 3, data.getDeveloperName(), false);
        SafeParcelWriter.writeString(dest, 4, data.getSubtitle(), false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    /**
     * Absent ids leave sortOrder at 0 and the strings null. Id 4 is taken in the final else, after
     * unmatched ids have gone to y.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.z(parcel);
        String displayName = null;
        String developerName = null;
        String subtitle = null;
        int sortOrder = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            int fieldId = SafeParcelReader.m(header);
            if (fieldId == 1) {
                sortOrder = SafeParcelReader.u(parcel, header);
            } else if (fieldId == 2) {
                displayName = SafeParcelReader.g(parcel, header);
            } else if (fieldId == 3) {
                developerName = SafeParcelReader.g(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.y(parcel, header);
            } else {
                subtitle = SafeParcelReader.g(parcel, header);
            }
        }
        SafeParcelReader.l(parcel, end);
        return new SnapshotEntity(sortOrder, displayName, developerName, subtitle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SnapshotEntity[size];
    }
}
