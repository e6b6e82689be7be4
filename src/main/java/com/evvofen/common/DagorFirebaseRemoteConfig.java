/*
 * Keeps one FirebaseRemoteConfig instance and reports fetch and activation outcomes to native code
 * through two native callbacks. init applies an optional minimum fetch interval and registers a
 * realtime listener. fetchValues downloads values and, on success, starts activation and sets the
 * activated flag. The typed getters read values only once that flag is set and otherwise return
 * false, 0, 0.0 or an empty string. Realtime updates are activated without any report to native
 * code.
 */
package com.evvofen.common;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Static wrapper over FirebaseRemoteConfig for native code. init must run before fetchValues,
 * activate or addRealtimeUpdateListener, because these use remoteConfig without a null check.
 */
public class DagorFirebaseRemoteConfig {

    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Set only by fetchValues after a successful fetch, and it gates every getter; it becomes true
     * as soon as activation is started, before the activation result arrives.
     */
    public static boolean activated;

    private static native void nativeOnCompleteRemoteConfigActivate(boolean status);
    private static native void nativeOnCompleteRemoteConfigFetch(boolean status);

    public static FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public static void onRemoteConfigActivated(final boolean status) {
        nativeOnCompleteRemoteConfigActivate(status);
    }

    public static void onRemoteConfigFetched(final boolean status) {
        nativeOnCompleteRemoteConfigFetch(status);
    }

    public static void activateFetchedValues() {
        activate();
    }

    public static boolean setActivated(boolean activated) {
        DagorFirebaseRemoteConfig.activated = activated;
        return DagorFirebaseRemoteConfig.activated;
    }

    public static void activate() {
        // A failed activation task reports false; a successful one reports the boolean the task
        // yields.
        remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                DagorLogger.logInfo("RemoteConfig: activating values has been completed");
                onRemoteConfigActivated((task.isSuccessful() ? task.getResult() : false));
            }
        });
    }

    public static void fetchValues() {
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                DagorLogger.logInfo("RemoteConfig: fetching values has been completed");
                // The fetch outcome reaches native code before activation starts, and activation
                // starts only after a successful fetch.
                boolean fetchingStatus = task.isSuccessful();
                onRemoteConfigFetched(fetchingStatus);
                if (fetchingStatus) {
                    activateFetchedValues();
                    setActivated(true);
                }
            }
        });
    }

    public static void addRealtimeUpdateListener() {
        // onError ignores listener failures, so native code hears nothing from the realtime path.
        remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(@NonNull FirebaseRemoteConfigException e) {
                //do nothing
            }

            @Override
            public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                DagorLogger.logInfo("RemoteConfig: some values has been updated");
                // The result of this activation is not reported, and activated is left unchanged.
                getRemoteConfig().activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                    }
                });
            }
        });
    }

    /**
     * Before the first successful fetch this returns false even if remoteConfig already holds
     * values.
     */
    public static boolean getBoolean(final String key) {
        if (activated) {
            if (remoteConfig != null) {
                return remoteConfig.getBoolean(key);
            }
        }
        return false;
    }

    public static double getDouble(final String key) {
        if (activated) {
            if (remoteConfig != null) {
                return remoteConfig.getDouble(key);
            }
        }
        return 0.0d;
    }

    public static long getLong(final String key) {
        if (activated) {
            if (remoteConfig != null) {
                return remoteConfig.getLong(key);
            }
        }
        return 0;
    }

    /**
     * An empty string is also what the library returns for a missing key, so callers cannot tell
     * that case from an inactive config.
     */
    public static String getString(final String key) {
        if (activated) {
            if (remoteConfig != null) {
                return remoteConfig.getString(key);
            }
        }
        return "";
    }

    public static void init(final Activity activity, final long expirationTimeSecs) {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

        // Zero or negative keeps the library's default minimum fetch interval.
        if (expirationTimeSecs > 0) {
            configSettings.setMinimumFetchIntervalInSeconds(expirationTimeSecs);
        }

        // Settings are applied asynchronously; the listener is registered without waiting for them
        // to take effect.
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        addRealtimeUpdateListener();
    }
}
