// Stand-in for the Play services data holder: the status of the data a service call answered with.
package com.google.android.gms.common.data;

public final class DataHolder {
    private final int statusCode;

    public DataHolder(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void close() {
        // Holds no rows, so there is nothing to release.
    }
}
