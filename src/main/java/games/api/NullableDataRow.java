package games.api;

import com.google.android.gms.common.data.DataHolder;

public class NullableDataRow extends f1.d_2 {

    public NullableDataRow(DataHolder dataHolder, int i) {
        super(dataHolder, i);
    }

    public final String getNullableString(String column, String defaultValue) {
        if (f(column) && !g(column)) {
            return d(column);
        }
        return defaultValue;
    }

    /**
     * The int is read only when f(column) is true and g(column) is false. Any other case returns
     * defaultValue unchanged.
     */
    public final int getNullableInt(String column, int defaultValue) {
        if (f(column) && !g(column)) {
            return b(column);
        }
        return defaultValue;
    }

}
