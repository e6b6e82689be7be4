// Stand-in for the AppLovin MAX SDK: it starts at once and mediates only AppLovin's own network.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.mediation.MaxMediatedNetworkInfo;

import java.util.Collections;
import java.util.List;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Ignores the configuration and calls the listener at once on the caller's thread, whereas the
     * real SDK reports after an asynchronous start.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public List<MaxMediatedNetworkInfo> getAvailableMediatedNetworks() {
        return Collections.singletonList(new MaxMediatedNetworkInfo("AppLovin", initialized ? "INITIALIZED_SUCCESS" : "NOT_INITIALIZED"));
    }
}
