// Stand-in for Firebase Remote Config. The server's values are the shared preferences file
// "remoteconfig_server" on the device; fetch copies them, activate makes the fetched ones the
// values read, and a change on the server fetches at once and tells the update listeners.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences server, fetched, active, state;
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener serverChanged = (prefs, key) -> onServerChanged();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        server = context.getSharedPreferences("remoteconfig_server", Context.MODE_PRIVATE);
        fetched = context.getSharedPreferences("remoteconfig_fetched", Context.MODE_PRIVATE);
        active = context.getSharedPreferences("remoteconfig_active", Context.MODE_PRIVATE);
        state = context.getSharedPreferences("remoteconfig_state", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.context != FirebaseApp.getApplicationContext())
            instance = new FirebaseRemoteConfig(FirebaseApp.getApplicationContext());
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        long last = state.getLong("fetch_time", 0);
        if (last != 0 && System.currentTimeMillis() - last < settings.fetchIntervalSeconds * 1000)
            return Tasks.forResult(null);
        try {
            download();
        } catch (FirebaseRemoteConfigException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private void download() throws FirebaseRemoteConfigException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetwork() == null)
            throw new FirebaseRemoteConfigException("The server can't be reached");
        SharedPreferences.Editor editor = fetched.edit().clear();
        for (Map.Entry<String, ?> e : server.getAll().entrySet())
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        editor.commit();
        state.edit().putLong("fetch_time", System.currentTimeMillis()).putBoolean("pending", true).commit();
    }

    /** Answers true when fetched values were waiting and are now the ones read. */
    public synchronized Task<Boolean> activate() {
        if (!state.getBoolean("pending", false))
            return Tasks.forResult(false);
        SharedPreferences.Editor editor = active.edit().clear();
        for (Map.Entry<String, ?> e : fetched.getAll().entrySet())
            editor.putString(e.getKey(), (String) e.getValue());
        editor.commit();
        state.edit().putBoolean("pending", false).commit();
        return Tasks.forResult(true);
    }

    /**
     * Returns nothing here, unlike Remote Config, which hands back a registration for removing the
     * listener; this stub never removes a listener, and it watches the server file from the first
     * listener on.
     */
    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        if (listeners.isEmpty())
            server.registerOnSharedPreferenceChangeListener(serverChanged);
        listeners.add(listener);
    }

    private void onServerChanged() {
        List<ConfigUpdateListener> toTell;
        FirebaseRemoteConfigException error = null;
        synchronized (this) {
            toTell = new ArrayList<>(listeners);
            try {
                download();
            } catch (FirebaseRemoteConfigException e) {
                error = e;
            }
        }
        for (ConfigUpdateListener listener : toTell) {
            if (error != null)
                listener.onError(error);
            else
                listener.onUpdate(new ConfigUpdate());
        }
    }

    public String getString(String key) {
        return active.getString(key, "");
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only 1 and true, in any letter case, count as true here, while Remote Config also
        // accepts t, yes, y and on; every other value, and a missing key, gives false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
