/*
 * Runs CommonActivity's full start and its analytics methods under Robolectric. It checks what
 * reached the Crashlytics, AppsFlyer, Facebook and DagorUpdater classes and what was recorded in
 * NativeEngine.calls. setUp clears the recorded calls and DagorUpdater.instance, so state left by
 * an earlier test cannot satisfy the start test's checks.
 */
package com.ixmeto.wtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.evvofen.gameLibs.DagorUpdater;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityStartTest {
    @Before
    public void setUp() {
        NativeEngine.calls.clear();
        // With the instance reset, a true isInstanceCreated proves that this activity's start
        // created the updater.
        DagorUpdater.instance = null;
    }

    @Test
    public void startConnectsServicesResumeSignsInSilentlyDestroyTearsDown() {
        // An account kept from an earlier sign-in on this device.
        RuntimeEnvironment.getApplication().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
            .putString("googleSignInAccountId", "player-7").putString("googleSignInDisplayName", "Ann").commit();

        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        // Idling lets the resume's silent sign-in and other posted work finish before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isBillingAvailable());
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("Started"));
        assertTrue(DagorUpdater.isInstanceCreated());
        assertTrue(AppsFlyerLib.getInstance().sentEvents.contains("af_launch"));
        assertEquals("aces", activity.getLibraryName());
        // Neither the start nor the silent sign-in reports anything to the engine on its own.
        assertTrue(NativeEngine.calls.isEmpty());

        // The silent sign-in on resume filled the cache, so sign-in answers at once.
        activity.startSignIn();
        assertEquals(1, NativeEngine.calls.size());
        assertTrue(NativeEngine.calls.get(0).startsWith("BaseGPActivity.nativeSignInCallback(Ann, "));
        assertTrue(NativeEngine.calls.get(0).endsWith(", 0)"));

        controller.pause().stop().destroy();
        // Destroying the activity must also end billing.
        assertFalse(activity.isBillingAvailable());
    }

    @Test
    public void eventsReachAppsFlyerFacebookAndCrashlytics() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // Clears the events the start itself logged, so only this test's events are compared.
        AppEventsLogger.loggedEvents.clear();
        AppsFlyerLib.getInstance().sentEvents.clear();

        // The af_purchase event reaches Facebook as fb_purchase, and its JSON values reach
        // AppsFlyer as a map. An event with null values is passed on by name alone.
        activity.logAppsFlyerEvent("af_purchase", "{\"af_revenue\":4.99}");
        activity.logAppsFlyerEvent("level_up", null);
        assertEquals(List.of("fb_purchase", "level_up"), AppEventsLogger.loggedEvents);
        assertEquals(List.of("af_purchase {af_revenue=4.99}", "level_up"),
            AppsFlyerLib.getInstance().sentEvents);

        String uid = activity.getAppsFlyerUID();
        assertFalse(uid.isEmpty());
        // The AppsFlyer id is non-empty and stays the same across calls.
        assertEquals(uid, activity.getAppsFlyerUID());

        activity.crashlyticsSetUserId("user-1");
        activity.crashlyticsSetCustomKey("map", "desert");
        activity.crashlyticsLog("round started");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals("user-1", crashlytics.userId);
        assertEquals("desert", crashlytics.customKeys.get("map"));
        assertTrue(crashlytics.logs.contains("round started"));
    }
}
