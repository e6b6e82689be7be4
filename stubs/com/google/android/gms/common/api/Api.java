// Stand-in for the Play services API description: a name and the builder of its clients.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O> {
    public final String name;
    public final AbstractClientBuilder builder;

    public Api(String name, AbstractClientBuilder builder) {
        this.name = name;
        this.builder = builder;
    }

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    public interface Client {
    }
}
