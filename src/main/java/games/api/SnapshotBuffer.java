/*
 * Presents one DataHolder row as a snapshot record, reading each value through a column name held
 * in ColumnNames. Missing or null cells fall back to -1 for the sort order and to null for the
 * strings. Freezing, parceling, equality, hashing and text form all go through SnapshotEntity, so
 * a row and its frozen form follow one set of rules.
 */
package games.api;

import android.annotation.SuppressLint;
import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.android.gms.common.data.DataHolder;

import model.ColumnNames;

@SuppressLint({"ParcelCreator"})
public final class SnapshotBuffer extends NullableDataRow implements Owner {
    public final ColumnNames columns;

    public SnapshotBuffer(DataHolder dataHolder, int dataRow, ColumnNames columns) {
        super(dataHolder, dataRow);
        this.columns = columns;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Object freeze() {
        return new SnapshotEntity(this);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        return SnapshotEntity.areEqual(this, obj);
    }

    @Override
    public final int hashCode() {
        return SnapshotEntity.hashOf(this);
    }

    @Override
    public final int getSortOrder() {
        // This -1 default differs from SnapshotCreator, where a parcel without id 1 gives 0.
        return getNullableInt(this.columns.sortOrderColumn, -1);
    }

    @Override
    public final String toString() {
        return SnapshotEntity.stringOf(this);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The row is turned into a SnapshotEntity first, then written by SnapshotCreator.writeData
        // under ids 1 to 4.
        SnapshotCreator.writeData(new SnapshotEntity(this), parcel, flags);
    }

    @Override
    public final String getDeveloperName() {
        return getNullableString(this.columns.developerNameColumn, null);
    }

    @Override
    public final String getDisplayName() {
        return getNullableString(this.columns.displayNameColumn, null);
    }

    @Override
    public final String getSubtitle() {
        return getNullableString(this.columns.subtitleColumn, null);
    }
}
