/*
 * Tests DagorFirebaseAnalytics. It is initialised with an activity and a session timeout in
 * seconds, and forwards events, the user id and consent to FirebaseAnalytics. Consent arrives as
 * JSON; an accepted update that does not deny analytics storage starts an app instance id lookup,
 * whose result goes to the engine as nativeFirebaseAppInstanceIdCallback. These lookups finish on
 * the main looper, so every test idles the looper before checking NativeEngine.calls.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorFirebaseAnalyticsTest {
    private static final String ID_CALLBACK = "DagorFirebaseAnalytics.nativeFirebaseAppInstanceIdCallback(";

    @Before
    public void setUp() {
        // The timeout 60 is in seconds and shows up as 60000 ms on the analytics object; the
        // looper is idled so init's own work finishes before its calls are cleared.
        DagorFirebaseAnalytics.init(Robolectric.buildActivity(DagorCommonActivity.class).setup().get(), 60);
        ShadowLooper.idleMainLooper();
        NativeEngine.calls.clear();
    }

    @Test
    public void eventsUserIdAndConsentReachAnalyticsAndTheEngine() {
        DagorFirebaseAnalytics.logFirebaseEventWithJsonValue("level_up",
            "{\"level\":3,\"mode\":\"arcade\",\"win\":true,\"extra\":{\"a\":1},\"tags\":[1]}");
        DagorFirebaseAnalytics.logFirebaseEvent("start");
        DagorFirebaseAnalytics.setFirebaseUID("u42");
        DagorFirebaseAnalytics.setFirebaseConsent("{\"analytics_storage\":true,\"ad_storage\":false}");
        ShadowLooper.idleMainLooper();

        FirebaseAnalytics analytics = DagorFirebaseAnalytics.firebaseAnalytics;
        assertEquals(Arrays.asList("level_up {level=3.0, mode=arcade, win=true}", "start"), analytics.loggedEvents);
        assertEquals("u42", analytics.userId);
        assertEquals(60000, analytics.sessionTimeoutMillis);
        String id = DagorFirebaseAnalytics.getFirebaseAppInstanceId();
        assertNotNull(id);
        // The events and the user id send nothing to the engine; the single id callback comes from
        // the consent update.
        assertEquals(Collections.singletonList(ID_CALLBACK + id + ")"), NativeEngine.calls);
    }

    @Test
    public void consentWithAnUnknownKeyIsDroppedAndDeniedStorageGivesNoId() {
        // An update with an unknown key is dropped whole, so its analytics_storage false is never
        // applied and no lookup is made.
        DagorFirebaseAnalytics.setFirebaseConsent("{\"analytics_storage\":false,\"ad_sharing\":true}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), NativeEngine.calls);

        // The dropped update denied nothing: the id still comes.
        DagorFirebaseAnalytics.setFirebaseConsent("{\"ad_storage\":true}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(ID_CALLBACK + DagorFirebaseAnalytics.getFirebaseAppInstanceId() + ")"),
            NativeEngine.calls);

        NativeEngine.calls.clear();
        DagorFirebaseAnalytics.setFirebaseConsent("{\"analytics_storage\":false}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), NativeEngine.calls);
    }

    @Test
    public void consentUnderATurkishLocaleAndAFailedIdLookup() {
        String id = DagorFirebaseAnalytics.getFirebaseAppInstanceId();
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale some letters change case differently; the consent key
        // must still be recognised, so the callback still comes.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            DagorFirebaseAnalytics.setFirebaseConsent("{\"analytics_storage\":true}");
            ShadowLooper.idleMainLooper();
        } finally {
            // Restored in finally so a failing call cannot leave the locale set for later tests.
            Locale.setDefault(locale);
        }
        assertEquals(Collections.singletonList(ID_CALLBACK + id + ")"), NativeEngine.calls);

        // A lookup that fails keeps the cached id, and the engine hears nothing.
        NativeEngine.calls.clear();
        // The next id lookup fails with this exception.
        DagorFirebaseAnalytics.firebaseAnalytics.appInstanceIdError = new TimeoutException();
        DagorFirebaseAnalytics.setFirebaseConsent("{\"ad_storage\":true}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), NativeEngine.calls);
        assertEquals(id, DagorFirebaseAnalytics.getFirebaseAppInstanceId());
    }
}
