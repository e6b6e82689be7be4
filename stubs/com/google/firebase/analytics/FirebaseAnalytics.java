// Stand-in for Firebase Analytics: records the events logged, and keeps the app instance id and the consent on the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FirebaseAnalytics {
    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;

    /** Events collected, oldest first: the name followed by its parameters in key order. */
    public final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    public boolean collectionEnabled = true;
    public long sessionTimeoutMillis = 30 * 60 * 1000L;
    public String userId;
    /** When set, the app instance id lookup fails with it, as it does when the service times out. */
    public Exception appInstanceIdError;

    private final Context context;
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    /** One instance for each application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new FirebaseAnalytics(context.getApplicationContext());
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled)
            return;
        Map<String, Object> values = new TreeMap<>();
        if (params != null)
            for (String key : params.keySet())
                values.put(key, params.get(key));
        loggedEvents.add(name + (values.isEmpty() ? "" : " " + values));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consents) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<ConsentType, ConsentStatus> e : consents.entrySet())
            editor.putString("consent_" + e.getKey(), e.getValue().name());
        editor.apply();
    }

    private ConsentStatus getConsent(ConsentType type) {
        return ConsentStatus.valueOf(prefs.getString("consent_" + type, ConsentStatus.GRANTED.name()));
    }

    /** The id made once for this installation; none while analytics storage is denied. */
    public synchronized Task<String> getAppInstanceId() {
        if (appInstanceIdError != null)
            return Tasks.forException(appInstanceIdError);
        if (getConsent(ConsentType.ANALYTICS_STORAGE) == ConsentStatus.DENIED)
            return Tasks.forResult(null);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
