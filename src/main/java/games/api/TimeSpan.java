/*
 * Holds an immutable pair of timestamps with a MetricPoint for each end. The constructor validates
 * its arguments before assigning them, writeToParcel emits ids 1 to 4, and the CREATOR, a
 * PairCreator, reads those ids back into a new instance. Equality and hashing cover the same four
 * fields.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import callbacks.GamesResultBase;

public final class TimeSpan extends GamesResultBase {
    @NonNull
    public static final Parcelable.Creator<TimeSpan> CREATOR = new PairCreator();
    public final long startTimestamp;
    public final long endTimestamp;
    public final MetricPoint startPoint;
    public final MetricPoint endPoint;

    /**
     * startTimestamp != -1 is checked by Preconditions.checkArgument before any field is set.
     * endTimestamp has no such check, so -1 is accepted there.
     */
    public TimeSpan(long startTimestamp, long endTimestamp, @NonNull MetricPoint startPoint, @NonNull MetricPoint endPoint) {
        Preconditions.checkArgument(startTimestamp != -1L);
        // checkNotNull throws on a null point, so neither point getter returns null, and a parcel
        // missing id 3 or 4 fails here.
        Preconditions.checkNotNull(startPoint);
        Preconditions.checkNotNull(endPoint);
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }

    @NonNull
    public MetricPoint getEndPoint() {
        return this.endPoint;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The instanceof test comes first and also returns false for null.
        if(!(obj instanceof TimeSpan)) return false;
        if (obj == this) {
            return true;
        }
        TimeSpan timeSpan = (TimeSpan) obj;
        // Objects.equal boxes each long and compares values, so two spans are equal only when both
        // timestamps and both points match.
        return Objects.equal(this.startTimestamp, timeSpan.startTimestamp) && Objects.equal(this.endTimestamp, timeSpan.endTimestamp) && Objects.equal(this.startPoint, timeSpan.startPoint) && Objects.equal(this.endPoint, timeSpan.endPoint);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal spans get equal hash codes.
        return Objects.hashCode(this.startTimestamp, this.endTimestamp, this.startPoint, this.endPoint);
    }

    @NonNull
    public MetricPoint getStartPoint() {
        return this.startPoint;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, getStartTimestamp());
        SafeParcelWriter.writeLong(parcel, 2, getEndTimestamp());
        // With the last argument false a null point would be left out, but the constructor rejects
        // null points, so ids 3 and 4 are always written.
        SafeParcelWriter.writeParcelable(parcel, 3, getStartPoint(), flags, false);
        SafeParcelWriter.writeParcelable(parcel, 4, getEndPoint(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
