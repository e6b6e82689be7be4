/*
 * Builds the Games API client from the framework's arguments: options are read as GameOptions,
 * defaults fill in when none are given, and a ServiceClient is created with the shared LatchFlag
 * instance before any optional tracker is set.
 */
package games.api;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import callbacks.ActivityTracker;
import callbacks.LatchFlag;
import callbacks.ServiceClient;

public class GamesClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    public GamesClientBuilder(){}

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings, Object options, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // An options object of any other type throws ClassCastException here; null passes the
        // cast.
        GameOptions gameOptions = (GameOptions) options;
        // Null options become new GameOptionsBuilder().build(), so later code can read
        // gameOptions.flags without a null check.
        if(gameOptions == null) gameOptions = new GameOptionsBuilder().build();
        ServiceClient client = new ServiceClient(context, looper, clientSettings, gameOptions, connectionCallbacks, connectionFailedListener, LatchFlag.getInstance());
        // The activity tracker is attached only when the options show notifications (flag B). The
        // application context must be an Application or the cast fails.
        if(gameOptions.flags.getFlagB()){
            client.setActivityTracker(ActivityTracker.getInstance((Application) context.getApplicationContext()));
        }
        return client;
    }

}
