/*
 * Tests DagorFirebaseRemoteConfig with the values in the "remoteconfig_server" preferences
 * standing as the server's config. fetchValues fetches them and, when the fetch succeeds,
 * activates them, reporting each step to the engine. Until activation the getters return their
 * type defaults. After activation, a change to the server values is applied without another fetch
 * or engine callback.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorFirebaseRemoteConfigTest {
    private DagorCommonActivity activity;
    private SharedPreferences server;

    @Before
    public void setUp() {
        // Creates Firebase's init provider before the activity and the config code are set up.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        server = activity.getSharedPreferences("remoteconfig_server", Context.MODE_PRIVATE);
        // Every value is stored as a string and the getters parse it, so "0.25" reads as 0.25 and
        // "7" as 7.
        server.edit().putString("flag", "true").putString("ratio", "0.25").putString("count", "7")
            .putString("motd", "hi").commit();
        // activated is static and shared between tests, so it is reset before init.
        DagorFirebaseRemoteConfig.setActivated(false);
        DagorFirebaseRemoteConfig.init(activity, 3600);
        NativeEngine.calls.clear();
    }

    private void assertValues(boolean flag, double ratio, long count, String motd) {
        assertEquals(flag, DagorFirebaseRemoteConfig.getBoolean("flag"));
        assertEquals(ratio, DagorFirebaseRemoteConfig.getDouble("ratio"), 0);
        assertEquals(count, DagorFirebaseRemoteConfig.getLong("count"));
        assertEquals(motd, DagorFirebaseRemoteConfig.getString("motd"));
    }

    @Test
    public void fetchActivatesAndRealtimeUpdatesApply() {
        // Before any fetch: false, 0, 0 and an empty string.
        assertValues(false, 0, 0, "");
        DagorFirebaseRemoteConfig.fetchValues();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("DagorFirebaseRemoteConfig.nativeOnCompleteRemoteConfigFetch(true)",
            "DagorFirebaseRemoteConfig.nativeOnCompleteRemoteConfigActivate(true)"), NativeEngine.calls);
        assertValues(true, 0.25, 7, "hi");

        server.edit().putString("motd", "bye").commit();
        // The update is delivered on the main looper, so it is idled before reading.
        ShadowLooper.idleMainLooper();
        assertEquals("bye", DagorFirebaseRemoteConfig.getString("motd"));
        // Still only the fetch's two calls: the realtime update reaches the getter but not the
        // engine.
        assertEquals(2, NativeEngine.calls.size());
    }

    @Test
    public void failedFetchActivatesNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fetch fails; the engine gets false, activation is never tried
        // and the values stay at their defaults.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        DagorFirebaseRemoteConfig.fetchValues();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("DagorFirebaseRemoteConfig.nativeOnCompleteRemoteConfigFetch(false)"), NativeEngine.calls);
        assertFalse(DagorFirebaseRemoteConfig.activated);
        assertValues(false, 0, 0, "");
    }
}
