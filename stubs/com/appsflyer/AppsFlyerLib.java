// Stand-in for AppsFlyer: an install id kept on the device, and the events logged once started with a dev key.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /** Events sent, oldest first: the name followed by its values. */
    public final List<String> sentEvents = Collections.synchronizedList(new ArrayList<>());

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key == null || key.isEmpty()) {
            listener.onError(41, "No dev key");
            return;
        }
        devKey = key;
        started = true;
        logEvent(context, "af_launch", null, listener);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null)
                listener.onError(10, "AppsFlyer is not started");
            return;
        }
        sentEvents.add(eventName + (eventValues == null ? "" : " " + eventValues));
        if (listener != null)
            listener.onSuccess();
    }
}
