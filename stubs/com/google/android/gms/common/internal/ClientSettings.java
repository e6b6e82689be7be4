// Stand-in for the Play services client settings that an API client is built with.
package com.google.android.gms.common.internal;

public final class ClientSettings {
    public static final class Builder {
        public ClientSettings build() {
            return new ClientSettings();
        }
    }
}
