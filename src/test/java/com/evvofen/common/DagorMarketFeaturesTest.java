/*
 * Drives the market features against a set-up activity. The update check compares the installed
 * version code with the one kept in the appupdate_store preferences, and the review flow reports a
 * result code. Both report failure when init was given no activity.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorMarketFeaturesTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(DagorCommonActivity.class).setup();
        NativeEngine.calls.clear();
    }

    @Test
    public void updateCheckAndReviewReachTheirCallbacks() throws Exception {
        Context context = DagorMarketFeatures.activity;
        // The installed version code, narrowed to int to match the stored value.
        int installed = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        SharedPreferences store = context.getSharedPreferences("appupdate_store", Context.MODE_PRIVATE);
        // A stored version one above the installed one yields callback true, and a stored version
        // equal to the installed one, two lines down, yields false.
        store.edit().putInt("versionCode", installed + 1).commit();
        DagorMarketFeatures.checkAppUpdateOnMarket();
        store.edit().putInt("versionCode", installed).commit();
        DagorMarketFeatures.checkAppUpdateOnMarket();
        DagorMarketFeatures.showAppReview();
        // Runs work posted to the main looper so that all three callbacks are recorded, in call
        // order.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("DagorMarketFeatures.nativeAppUpdateCallback(true)", "DagorMarketFeatures.nativeAppUpdateCallback(false)",
                "DagorMarketFeatures.nativeAppReviewCallback(1)"), NativeEngine.calls);
        assertEquals("googleplay", DagorMarketFeatures.getBuildMarket());
    }

    @Test
    public void withoutActivityBothFail() {
        // With a null activity the update check answers false and the review answers 2 instead of
        // 1.
        DagorMarketFeatures.init(null);
        DagorMarketFeatures.checkAppUpdateOnMarket();
        DagorMarketFeatures.showAppReview();
        assertEquals(List.of("DagorMarketFeatures.nativeAppUpdateCallback(false)", "DagorMarketFeatures.nativeAppReviewCallback(2)"),
                NativeEngine.calls);
    }
}
