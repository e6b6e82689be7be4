/*
 * Wraps one shared FirebaseAnalytics instance in static methods that native code calls. init
 * creates it, applies an optional session timeout and starts caching the app instance id. Later
 * calls log events, switch collection on or off, set the user id or update consent. Every method
 * except init and fetchAppInstanceId returns silently while the instance is null, so calls made
 * before init are dropped. Event parameters and consent arrive as JSON object strings and are
 * turned into a Bundle or a consent map with Gson; a consent update re-fetches the id and reports
 * it back through nativeFirebaseAppInstanceIdCallback.
 */
package com.evvofen.common;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;

public class DagorFirebaseAnalytics {

    /**
     * Null until init runs; the null checks in the other methods depend on this.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until the first fetch completes with a non-null id.
     */
    public static String appInstanceId;

    private static native void nativeFirebaseAppInstanceIdCallback(String appInstanceId);

    public static String getAppInstanceId() {
        return appInstanceId;
    }

    /**
     * Returns the stored value so a caller can assign and read in one expression.
     */
    public static String setAppInstanceId(String appInstanceId) {
        DagorFirebaseAnalytics.appInstanceId = appInstanceId;
        return DagorFirebaseAnalytics.appInstanceId;
    }

    public static void onAppInstanceIdReceived(final String appInstanceId) {
        nativeFirebaseAppInstanceIdCallback(appInstanceId);
    }

    /**
     * Caches the app instance id once the asynchronous lookup completes. Native code is notified
     * only on the consent path; the fetch made from init just fills the cache. A failed lookup or a
     * null result keeps the previously cached id.
     */
    public static void fetchAppInstanceId(final boolean isConsentChange) {
        // Uses firebaseAnalytics with no null check, so this must only run after init has set it.
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                String fetchedAppId = task.isSuccessful() ? task.getResult() : null;
                if (fetchedAppId != null) {
                    DagorFirebaseAnalytics.setAppInstanceId(fetchedAppId);
                    if (isConsentChange) {
                        DagorFirebaseAnalytics.onAppInstanceIdReceived(DagorFirebaseAnalytics.getAppInstanceId());
                    }
                }
            }
        });
    }

    public static String getFirebaseAppInstanceId() {
        return appInstanceId;
    }

    public static void init(final Activity activity, final long sessionTimeoutSeconds) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // Zero or negative keeps the library default; the setter takes milliseconds, so 1800
        // seconds becomes 1800000.
        if (sessionTimeoutSeconds > 0) {
            firebaseAnalytics.setSessionTimeoutDuration(sessionTimeoutSeconds * 1000);
        }
        // Passing false fills the cache without calling into native code.
        fetchAppInstanceId(false);
    }

    public static void logFirebaseEvent(final String name) {
        if (firebaseAnalytics == null)
            return;

        firebaseAnalytics.logEvent(name, null);
    }

    public static void logFirebaseEventWithJsonValue(final String name, final String jsonValue) {
        if (firebaseAnalytics == null)
            return;

        // Stays null when jsonValue is null, empty or parses to null, so the event is then logged
        // with no parameters.
        Bundle bundle = null;

        if (jsonValue != null && !jsonValue.isEmpty()) {

            // Gson reads JSON numbers into an Object map as Double, so {"level":3,"mode":"pvp"}
            // yields level 3.0 and mode "pvp"; a malformed string makes fromJson throw out of this
            // method.
            HashMap<String, Object> eventMap = new Gson().fromJson(jsonValue, new TypeToken<HashMap<String, Object>>() {}.getType());

            if (eventMap != null) {
                bundle = new Bundle();

                // Values of any other kind, such as nested objects, arrays or JSON null, match no
                // check below and are left out of the bundle.
                for (Map.Entry<String, Object> e : eventMap.entrySet()) {
                    if (e.getValue() instanceof String)
                        bundle.putString(e.getKey(), (String) e.getValue());

                    if (e.getValue() instanceof Double)
                        bundle.putDouble(e.getKey(), (Double) e.getValue());

                    // Integer values are also stored with putDouble, so every number reaches the
                    // event as a double.
                    if (e.getValue() instanceof Integer)
                        bundle.putDouble(e.getKey(), (Integer) e.getValue());

                    if (e.getValue() instanceof Boolean)
                        bundle.putBoolean(e.getKey(), (Boolean) e.getValue());
                }
            }
        }

        firebaseAnalytics.logEvent(name, bundle);
    }

    public static void setFirebaseAnalyticsCollectionEnabled(boolean isEnabled) {
        if (firebaseAnalytics == null)
            return;

        firebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled);
    }

    /**
     * Expects a JSON object of consent type names to booleans, for example
     * {"analytics_storage":true,"ad_storage":false}; keys are upper-cased with Locale.ROOT before
     * ConsentType.valueOf, so their case does not matter.
     */
    public static void setFirebaseConsent(final String consentsStatus) {
        if (firebaseAnalytics == null)
            return;

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentsMap;

        try {
            if (consentsStatus == null || consentsStatus.isEmpty()) {
                return;
            }

            HashMap<String, Boolean> consents = new Gson().fromJson(consentsStatus, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());

            if (consents == null)
                return;

            consentsMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);

            for (Map.Entry<String, Boolean> e : consents.entrySet()) {
                // A key that names no ConsentType makes valueOf throw; the catch below then drops
                // the whole update, so setConsent is not called and no id fetch starts. JSON null
                // values fail the instanceof test and are skipped.
                if (e.getValue() instanceof Boolean)
                    consentsMap.put(FirebaseAnalytics.ConsentType.valueOf(e.getKey().toUpperCase(Locale.ROOT)), (e.getValue() ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED));
            }

            firebaseAnalytics.setConsent(consentsMap);
            // Runs only after setConsent succeeds; passing true sends the new id to native code.
            fetchAppInstanceId(true);
        } catch (Exception err) {
            return;
        }
    }

    /**
     * A call before init is dropped, so the user id must be set again once init has run.
     */
    public static void setFirebaseUID(String uid) {
        if (firebaseAnalytics == null)
            return;

        firebaseAnalytics.setUserId(uid);
    }

}
