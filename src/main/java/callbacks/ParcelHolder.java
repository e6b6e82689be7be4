/*
 * Wraps a ResultHolder as a final field of a HolderBase subtype.
 */
package callbacks;

import app.bridge.HolderBase;

public final class ParcelHolder extends HolderBase {
    public final ResultHolder holder;

    public ParcelHolder(ResultHolder callback) {
        this.holder = callback;
    }
}
