/*
 * Holds one int and two longs that never change after construction, and writes them into a Parcel
 * in SafeParcelWriter's header-framed format.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import callbacks.GamesResultBase;

/**
 * One end of a TimeSpan. It is parcelled as ids 1 to 3 and read back by PointCreator.
 */
public final class MetricPoint extends GamesResultBase {
    /**
     * Android looks up a static CREATOR to rebuild Parcelables, so PointCreator must read ids 1, 2
     * and 3 as int, long and long, matching writeToParcel.
     */
    @NonNull
    public static final Parcelable.Creator<MetricPoint> CREATOR = new PointCreator();
    public final int level;
    public final long minValue;
    public final long maxValue;

    public MetricPoint(int level, long minValue, long maxValue) {
        this.level = level;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // beginObjectHeader returns the header's position and finishObjectHeader fills in the size
        // there, so every field write has to fall between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, level);
        SafeParcelWriter.writeLong(parcel, 2, minValue);
        SafeParcelWriter.writeLong(parcel, 3, maxValue);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
