// Stand-in for the Play services games data: the data a games service call answered with.
package gamesdata;

import com.google.android.gms.common.data.DataHolder;

public final class DataBufferResult {
    public final DataHolder holder;

    public DataBufferResult(DataHolder holder) {
        this.holder = holder;
    }
}
