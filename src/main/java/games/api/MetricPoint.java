package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import callbacks.GamesResultBase;

/**
 * One end of a TimeSpan. It is parcelled as ids 1 to 3 and read back by PointCreator.
 */
public final class MetricPoint extends GamesResultBase {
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
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        int a = h1.b_2.a(parcel);
        h1.b_2.l(parcel, 1, level);
        h1.b_2.o(parcel, 2, minValue);
        h1.b_2.o(parcel, 3, maxValue);
        h1.b_2.b(parcel, a);
    }
}
