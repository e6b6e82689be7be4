/*
 * Starts AppsFlyer the way the engine does, inside an activity opened by a given intent. Checks
 * the deep-link callbacks, the stored deep link, sent events, ad revenue, consent and user
 * settings. Events are read from the library instance's sentEvents list, where the start records
 * af_launch first.
 */
package com.evvofen.gameLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.evvofen.common.DagorCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorAppsFlyerTest {
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Before
    public void setUp() {
        // Clears the started flag and the sent events so that each test's start runs and counts
        // anew.
        DagorAppsFlyer.started = false;
        af.sentEvents.clear();
    }

    /** The engine's start of AppsFlyer in the game's activity, opened by the given intent. */
    private void start(Intent intent) {
        DagorCommonActivity activity = Robolectric.buildActivity(DagorCommonActivity.class, intent).setup().get();
        // Cleared after the activity is set up so that only callbacks from AppsFlyer remain.
        NativeEngine.calls.clear();
        DagorAppsFlyer.init(activity, "dev-key");
        DagorAppsFlyer.listenDeepLinks();
        DagorAppsFlyer.startAppsFlyer();
    }

    @Test
    public void linkInstallReachesTheEngineAndEventsAreSent() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/a1?deep_link_value=battle"
            + "&deep_link_sub1=42&deep_link_sub2=&deep_link_sub3=lost&pid=fb_ads&c=spring")));
        String found = "{\"name\":\"battle\",\"values\":[\"42\"],\"mediaSource\":\"fb_ads\",\"campaign\":\"spring\"}";
        // The link is heard twice: first with name and values, then again with pid and c added as
        // mediaSource and campaign. In both, values holds only 42, because the empty sub2 and the
        // sub3 after it are left out.
        assertEquals(Arrays.asList("DagorAppsFlyer.nativeOnDeepLink({\"name\":\"battle\",\"values\":[\"42\"]})",
            "DagorAppsFlyer.nativeOnDeepLink(" + found + ")"), NativeEngine.calls);
        assertEquals(found, DagorAppsFlyer.getAppsFlyerDeepLink());

        DagorAppsFlyer.logAppsFlyerEvent("af_level_up", "{\"level\":3,\"mode\":\"arcade\"}");
        // Event values come from the JSON, so 3 becomes a double, and the parameters appear in key
        // order.
        assertEquals(Arrays.asList("af_launch", "af_level_up {level=3.0, mode=arcade}"), af.sentEvents);
        String uid = DagorAppsFlyer.getAppsFlyerUID();
        assertFalse(uid.isEmpty());
        // The UID is non-empty and stays the same on repeated calls.
        assertEquals(uid, DagorAppsFlyer.getAppsFlyerUID());
    }

    @Test
    public void organicInstallGivesNoDeepLink() {
        DagorAppsFlyer.clearAppsFlyerDeepLink();
        start(new Intent(Intent.ACTION_MAIN));
        // A plain launch sends no deep-link callback, and the stored link reads as empty JSON.
        assertEquals(Collections.emptyList(), NativeEngine.calls);
        assertEquals("{}", DagorAppsFlyer.getAppsFlyerDeepLink());
    }

    @Test
    public void adRevenueConsentAndUserSettings() {
        start(new Intent(Intent.ACTION_MAIN));
        DagorAppsFlyer.logAppsFlyerAdRevenue("admob", "GOOGLE_ADMOB", 0.5, "USD", "{\"placement\":\"menu\"}");
        DagorAppsFlyer.logAppsFlyerAdRevenue("vungle", "SOME_NETWORK", 0.25, "EUR", "");
        // The JSON extra adds placement, while an empty extra adds nothing, and an unknown
        // mediation name is sent as the network shown in the expected text.
        assertEquals(Arrays.asList("af_launch",
            "af_ad_revenue {currency=USD, mediation_network=GOOGLE_ADMOB, monetization_network=admob, placement=menu, revenue=0.5}",
            "af_ad_revenue {currency=EUR, mediation_network=APPLOVIN_MAX, monetization_network=vungle, revenue=0.25}"),
            af.sentEvents);

        DagorAppsFlyer.setAppsFlyerConsent(true, false, true);
        assertTrue(af.consentData.isUserSubjectToGDPR && af.consentData.hasConsentForDataUsage);
        assertFalse(af.consentData.hasConsentForAdsPersonalization);
        DagorAppsFlyer.setAppsFlyerConsent(true, true, false);
        // With the third argument false, the user is not marked as subject to GDPR, and data-usage
        // consent is false as well.
        assertFalse(af.consentData.isUserSubjectToGDPR || af.consentData.hasConsentForDataUsage);

        DagorAppsFlyer.setUserEmail("player@example.com");
        DagorAppsFlyer.setUserEmail("not an email");
        // Only the first address is kept, as a SHA-256 hex digest; the text that is not an address
        // adds nothing.
        assertEquals(Collections.singletonList("46b06dcd1ce7d8bdf29ce2677575bd21fd7b3879416d5b810dcc78b77e932b02"),
            af.userEmailsSha256);

        DagorAppsFlyer.setAppsFlyerCUID("player-7");
        assertEquals("player-7", af.customerUserId);
    }
}
