// Stand-in for the Play services API client's connection listeners.
package com.google.android.gms.common.api;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
