/*
 * Runs the consent singleton's request, consent form and privacy form calls and checks each answer
 * the engine gets as five comma-separated values. In these tests the first value names the call (0
 * request, 2 consent form, 1 privacy form). The second and third match getConsentStatus and
 * canRequestAds, and the last is nonzero on failure, for example 2 when offline.
 */
package com.evvofen.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.evvofen.common.DagorCommonActivity;

import java.util.List;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DagorUMPConsentTest {
    private DagorCommonActivity activity;

    @Before
    public void setUp() {
        // Resets the singleton so that init and each answer start from scratch.
        DagorUMPConsent.instance = null;
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        NativeEngine.calls.clear();
    }

    /** The engine's start of consent, with its activity. */
    private void init() {
        DagorUMPConsent.getInstance().init(activity);
    }

    private static List<String> callbacks(String... args) {
        // Wraps each argument list in the callback's text, rewriting the varargs array in place
        // before it is copied into the list.
        for (int i = 0; i < args.length; ++i)
            args[i] = "DagorUMPConsent.nativeOnConsentCallback(" + args[i] + ")";
        return List.of(args);
    }

    @Test
    public void requestWithoutFormWhereConsentIsNotRequired() {
        init();
        DagorUMPConsent.requestAdsConsent(false);

        assertEquals(callbacks("0, 1, true, false, 0"), NativeEngine.calls);
        assertEquals(1, DagorUMPConsent.getConsentStatus());
        assertTrue(DagorUMPConsent.canRequestAds());
    }

    /**
     * The German region qualifier changes the answers: the fourth value turns true and the status
     * goes above 1.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void requestWithFormObtainsConsent() {
        init();
        DagorUMPConsent.requestAdsConsent(true);

        assertEquals(callbacks("0, 3, true, true, 0"), NativeEngine.calls);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void showConsentAndPrivacyForms() {
        init();
        DagorUMPConsent.requestAdsConsent(false);
        // Without the form, the German request ends at status 2, and ads may not be requested yet.
        assertFalse(DagorUMPConsent.canRequestAds());
        DagorUMPConsent.showConsent();
        DagorUMPConsent.showPrivacy();

        assertEquals(callbacks("0, 2, false, true, 0", "2, 3, true, true, 0", "1, 3, true, true, 0"), NativeEngine.calls);
    }

    @Test
    public void noFormsWhereConsentIsNotRequired() {
        init();
        DagorUMPConsent.requestAdsConsent(false);
        DagorUMPConsent.showConsent();
        DagorUMPConsent.showPrivacy();

        // Outside that region the consent form answers status 0 and the privacy form reports error
        // 3.
        assertEquals(callbacks("0, 1, true, false, 0", "2, 0, false, false, 0", "1, 1, true, false, 3"), NativeEngine.calls);
    }

    @Test
    public void requestOfflineReportsTheError() {
        // With no active network the request fails with error 2 and reports status 0.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        init();
        DagorUMPConsent.requestAdsConsent(true);

        assertEquals(callbacks("0, 0, false, false, 2"), NativeEngine.calls);
    }

    @Test
    public void answersBeforeInit() {
        DagorUMPConsent.requestAdsConsent(true);
        DagorUMPConsent.showConsent();
        DagorUMPConsent.showPrivacy();

        // Before init, every call still answers, with zeros and false.
        assertEquals(callbacks("0, 0, false, false, 0", "2, 0, false, false, 0", "1, 0, false, false, 0"), NativeEngine.calls);
        assertEquals(0, DagorUMPConsent.getConsentStatus());
        assertFalse(DagorUMPConsent.canRequestAds());
    }
}
