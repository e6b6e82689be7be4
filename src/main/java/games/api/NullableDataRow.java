package games.api;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

public class NullableDataRow extends DataBufferRef {

    public NullableDataRow(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
    }

    public final String getNullableString(String column, String defaultValue) {
        if (hasColumn(column) && !hasNull(column)) {
            return getString(column);
        }
        return defaultValue;
    }

    /**
     * The int is read only when hasColumn(column) is true and hasNull(column) is false. Any other
     * case returns defaultValue unchanged.
     */
    public final int getNullableInt(String column, int defaultValue) {
        if (hasColumn(column) && !hasNull(column)) {
            return getInteger(column);
        }
        return defaultValue;
    }

}
