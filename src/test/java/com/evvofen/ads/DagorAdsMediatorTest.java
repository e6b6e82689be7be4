/*
 * Robolectric tests that call DagorAdsMediator's static API in the order the native engine does,
 * and check the exact list of native callbacks recorded in NativeEngine.calls. RewardedAd,
 * MaxRewardedAd and UnityAds expose static sets of ad units or placements that get no fill, so
 * each test chooses which providers fail to load. All of this state is static and outlives a
 * single test, so setUp resets it before each one.
 */
package com.evvofen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.unity3d.ads.UnityAds;

import com.evvofen.common.DagorCommonActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nativeengine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DagorAdsMediatorTest {
    private ActivityController<DagorCommonActivity> activity;
    private static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    @Before
    public void setUp() {
        // The mediator is a static singleton, and nulling it keeps an earlier test's mediator out
        // of this one.
        DagorAdsMediator.instance = null;
        RewardedAd.adUnitsWithoutFill.clear();
        MaxRewardedAd.adUnitsWithoutFill.clear();
        UnityAds.placementsWithoutFill.clear();
        com.evvofen.ads.adapters.admob.MobileAds.events.clear();
        // The engine hands its activity to the mediator.
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup();
        // init needs the activity first; calls is cleared afterwards so that each test's
        // assertions start from an empty list.
        DagorAdsMediator.init(activity.get());
        NativeEngine.calls.clear();
    }

    /** The engine adds the three providers: AdMob with its ad unit, AppLovin with its ad unit, UnityAd with its game id. */
    private void addProviders(int adMob, int appLovin, int unityAd) {
        assertTrue(DagorAdsMediator.addProviderInitWithPriority("AdMob", "admob-unit", adMob));
        assertTrue(DagorAdsMediator.addProviderInitWithPriority("AppLovin", "max-unit", appLovin));
        assertTrue(DagorAdsMediator.addProviderInitWithPriority("UnityAd", "1234567", unityAd));
    }

    /**
     * Prefixes each entry with the class name in place, changing the varargs array. The List.of
     * result is compared to NativeEngine.calls with equals, so the order and the count must match
     * exactly.
     */
    private static List<String> calls(String... calls) {
        for (int i = 0; i < calls.length; ++i)
            calls[i] = "DagorAdsMediator." + calls[i];
        return List.of(calls);
    }

    @Test
    public void providersInitAndAnUnknownOneFails() {
        // Vungle is not one of the three added names, so its init callback carries 3 instead of
        // 10, and it does not count as inited.
        addProviders(0, 0, 0);
        DagorAdsMediator.addProviderInit("Vungle", "unit");

        assertEquals(calls("nativeOnInitCallback(10, AdMob)", "nativeOnInitCallback(10, AppLovin)",
                "nativeOnInitCallback(10, UnityAd)", "nativeOnInitCallback(3, Vungle)"), NativeEngine.calls);
        assertTrue(DagorAdsMediator.isAdsInitedForProvider("AppLovin"));
        assertFalse(DagorAdsMediator.isAdsInitedForProvider("Vungle"));
    }

    @Test
    public void loadAdsWalksThePriorityQueue() {
        // With priorities 3, 1 and 2 and the AdMob and UnityAd units unfilled, loadAds tries
        // AdMob, then UnityAd, then AppLovin. A higher number is tried first, and AppLovin's 6
        // ends the walk.
        addProviders(3, 1, 2);
        RewardedAd.adUnitsWithoutFill.add("admob-unit");
        UnityAds.placementsWithoutFill.add("Rewarded_Android");
        NativeEngine.calls.clear();

        DagorAdsMediator.loadAds();
        assertEquals(calls("nativeOnLoadCallback(11, AdMob, )", "nativeOnLoadCallback(11, UnityAd, )",
                "nativeOnLoadCallback(6, AppLovin, AppLovin)"), NativeEngine.calls);

        NativeEngine.calls.clear();
        // With AppLovin set to -1 only AdMob and UnityAd are tried. The last one to fail reports 3
        // instead of 11. With all three at -1 nothing is tried, and a single callback with code 3
        // and empty names follows.
        DagorAdsMediator.setPriorityForProvider("AppLovin", -1);
        DagorAdsMediator.loadAds();
        DagorAdsMediator.setPriorityForProvider("AdMob", -1);
        DagorAdsMediator.setPriorityForProvider("UnityAd", -1);
        DagorAdsMediator.loadAds();
        assertEquals(calls("nativeOnLoadCallback(11, AdMob, )", "nativeOnLoadCallback(3, UnityAd, )",
                "nativeOnLoadCallback(3, , )"), NativeEngine.calls);
    }

    @Test
    public void loadAdsWithNoProviderInitedGives1() {
        // No provider was added, so loadAds reports 1 with empty names. This differs from the 3
        // given when providers exist but are all set to -1.
        DagorAdsMediator.loadAds();
        assertEquals(calls("nativeOnLoadCallback(1, , )"), NativeEngine.calls);
    }

    @Test
    public void showAdsReportsShowRevenueRewardAndClick() {
        addProviders(0, 0, 0);
        // The revenue JSON that AdMob and AppLovin both report; UnityAd reports none.
        String revenue = "{\"value\":0.015,\"currency\":\"USD\"}";

        NativeEngine.calls.clear();
        // AdMob names its adapter class as the adapter. Its sequence is load 6, show 5, revenue, a
        // reward of 10 coins, then show 4, with no click.
        DagorAdsMediator.loadAdsForProvider("AdMob");
        DagorAdsMediator.showAds();
        assertEquals(calls("nativeOnLoadCallback(6, AdMob, " + ADMOB_ADAPTER + ")",
                "nativeOnShowCallback(5, AdMob, " + ADMOB_ADAPTER + ")",
                "nativeOnRevenueCallback(" + revenue + ", AdMob, " + ADMOB_ADAPTER + ")",
                "nativeOnRewardCallback(10, coins, AdMob, " + ADMOB_ADAPTER + ")",
                "nativeOnShowCallback(4, AdMob, " + ADMOB_ADAPTER + ")"), NativeEngine.calls);

        NativeEngine.calls.clear();
        // AppLovin reports the same way as AdMob but adds a click between revenue and reward.
        DagorAdsMediator.loadAdsForProvider("AppLovin");
        DagorAdsMediator.showAds();
        assertEquals(calls("nativeOnLoadCallback(6, AppLovin, AppLovin)", "nativeOnShowCallback(5, AppLovin, AppLovin)",
                "nativeOnRevenueCallback(" + revenue + ", AppLovin, AppLovin)", "nativeOnClickCallback(, AppLovin, AppLovin)",
                "nativeOnRewardCallback(10, coins, AppLovin, AppLovin)", "nativeOnShowCallback(4, AppLovin, AppLovin)"),
                NativeEngine.calls);

        NativeEngine.calls.clear();
        // UnityAd sends a click and a reward of 0 with an empty type. The showAds call after that
        // gives show code 2 with empty names, so a shown ad does not stay loaded.
        DagorAdsMediator.loadAdsForProvider("UnityAd");
        DagorAdsMediator.showAdsForProvider("UnityAd");
        DagorAdsMediator.showAds();
        assertEquals(calls("nativeOnLoadCallback(6, UnityAd, )", "nativeOnShowCallback(5, UnityAd, )",
                "nativeOnClickCallback(, UnityAd, )", "nativeOnRewardCallback(0, , UnityAd, )",
                "nativeOnShowCallback(4, UnityAd, )", "nativeOnShowCallback(2, , )"), NativeEngine.calls);
        assertFalse(DagorAdsMediator.isAdsLoaded());
    }

    @Test
    public void providersStatusListsThem() {
        // Priorities 0, 5 and -1: loadAds stops after AppLovin, the highest, loads. AdMob is left
        // unloaded, and UnityAd still counts as inited while at -1.
        addProviders(0, 5, -1);
        DagorAdsMediator.loadAds();

        // In the providers map's order, which is left unspecified.
        assertEquals(entries("[{\"provider\":\"AdMob\",\"isInited\":true,\"isLoaded\":false,\"priority\":0},"
                + "{\"provider\":\"AppLovin\",\"isInited\":true,\"isLoaded\":true,\"priority\":5},"
                + "{\"provider\":\"UnityAd\",\"isInited\":true,\"isLoaded\":false,\"priority\":-1}]"),
                entries(DagorAdsMediator.getProvidersStatus()));
    }

    /**
     * Compares the entries as sets of Gson elements, so array order is ignored. Gson's JsonObject
     * equality also ignores key order.
     */
    private static Set<JsonElement> entries(String jsonArray) {
        return new HashSet<>(JsonParser.parseString(jsonArray).getAsJsonArray().asList());
    }

    @Test
    public void consentMetaDataPauseAndResumeReachTheProviders() {
        // Only AdMob's custom adapter records events here. Consent and metadata arrive from direct
        // calls, and pause and resume arrive from the activity lifecycle, all in call order.
        addProviders(0, 0, 0);
        DagorAdsMediator.setConsent(true);
        DagorAdsMediator.setMetaData("gdpr.consent", "true");
        activity.pause().resume();

        assertEquals(List.of("consent true", "gdpr.consent=true", "pause", "resume"),
                com.evvofen.ads.adapters.admob.MobileAds.events);
    }
}
