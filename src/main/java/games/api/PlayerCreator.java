/*
 * Decodes a PlayerEntity from a safe-parcel object. After validateObjectHeader returns the end
 * offset, the loop reads each field header, and the switch stores that field's value in a local
 * chosen by field id. Nested values come from the CREATORs of Uri, PlayerMetadata, TimeSpan,
 * SnapshotEntity and Tag. When the loop reaches the end offset, ensureAtEnd checks the position,
 * and every local is handed to the PlayerEntity constructor in one call.
 */
package games.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.PlayerEntity;

import model.PlayerMetadata;

public class PlayerCreator implements Parcelable.Creator {

    @Override
    public PlayerEntity createFromParcel(Parcel parcel){
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        Uri field3 = null;
        Uri field4 = null;
        String field8 = null;
        String field2 = null;
        String field9 = null;
        PlayerMetadata metadata = null;
        TimeSpan timeSpan = null;
        String field14 = null;
        String field21 = null;
        Uri field24 = null;
        String field20 = null;
        Uri field22 = null;
        String field23 = null;
        String field25 = null;
        SnapshotEntity snapshot = null;
        Tag tag = null;
        String field37 = null;
        // These are the values for absent fields. Strings, Uris and objects stay null and booleans
        // stay false. field29 starts at -1, while field5, field6 and field7 start at 0.
        int field6 = 0;
        boolean field18 = false;
        boolean field19 = false;
        boolean field36 = false;
        long field29 = -1L;
        long field5 = 0;
        long field7 = 0;
        // The loop runs until the parcel position reaches end; a repeated id simply overwrites its
        // local with the later value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Only the ids listed in the cases are kept; ids such as 10 to 13, 17 or 30 to 32 fall
            // to default and are skipped, not stored.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 4:
                    field4 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 5:
                    field5 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    // Id 6 is read with readInt, while ids 5, 7 and 29 are read with readLong; for
                    // each id the read must match the type that was written.
                    field6 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    field14 = SafeParcelReader.createString(parcel, header);
                    break;
                case 15:
                    metadata = SafeParcelReader.createParcelable(parcel, header, PlayerMetadata.CREATOR);
                    break;
                case 16:
                    // TimeSpan.CREATOR is PairCreator, and the TimeSpan constructor it calls
                    // throws if either nested MetricPoint is absent, so a malformed id 16 fails
                    // this whole read.
                    timeSpan = SafeParcelReader.createParcelable(parcel, header, TimeSpan.CREATOR);
                    break;
                case 18:
                    field18 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    field19 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 20:
                    field20 = SafeParcelReader.createString(parcel, header);
                    break;
                case 21:
                    field21 = SafeParcelReader.createString(parcel, header);
                    break;
                case 22:
                    field22 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 23:
                    field23 = SafeParcelReader.createString(parcel, header);
                    break;
                case 24:
                    field24 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 25:
                    field25 = SafeParcelReader.createString(parcel, header);
                    break;
                case 29:
                    field29 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 33:
                    snapshot = SafeParcelReader.createParcelable(parcel, header, SnapshotEntity.CREATOR);
                    break;
                case 35:
                        tag = SafeParcelReader.createParcelable(parcel, header, Tag.CREATOR);
                        break;
                case 36:
                        field36 = SafeParcelReader.readBoolean(parcel, header);
                        break;
                case 37:
                        field37 = SafeParcelReader.createString(parcel, header);
                        break;
                default:
                    // Skipping advances by the field's stated size, which keeps later headers
                    // aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // ensureAtEnd checks that the reads stopped exactly at end, so a field whose size overran
        // the object is caught here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments are matched by position, and many neighbours share a type (String, Uri,
        // long), so swapping two of them would still compile but fill the wrong PlayerEntity
        // fields; the order here follows field id from 1 and 2 through 37.
        return new PlayerEntity(field1, field2, field3, field4, field5, field6, field7, field8, field9, field14, metadata, timeSpan, field18, field19, field20, field21, field22, field23, field24, field25, field29, snapshot, tag, field36, field37);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a PlayerEntity array of the requested length with every slot null.
        return new PlayerEntity[size];
    }
}
