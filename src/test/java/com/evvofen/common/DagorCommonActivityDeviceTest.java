/*
 * Robolectric tests of the device queries on DagorCommonActivity: safe area from the display
 * cutout, screen PPI, tablet check, battery capacity and state, intent arguments, string lookup
 * and the install source market.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.DisplayCutout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivityDeviceTest {
    @Test
    @Config(qualifiers = "large")
    public void reportsCutoutPpiTabletCapacityAndStrings() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setXdpi(400);
        display.setYdpi(400);
        // a large mdpi screen is 480 x 640 px: a 60 px notch on its top edge
        display.setDisplayCutout(new DisplayCutout(Insets.of(0, 60, 0, 0), null, new Rect(100, 0, 220, 60), null, null));
        DagorCommonActivity activity = Robolectric.buildActivity(DagorCommonActivity.class,
            new Intent().putExtra("args", "-config:test.blk")).setup().get();

        // The vertical safe area is (640 - 60 - 60) / 640 = 520/640, so the 60 px top inset is
        // removed from both edges. With no side inset the horizontal value stays 1, and
        // getSafeArea matches the vertical value.
        assertEquals(520f / 640f, activity.getSafeAreaVert(), 0.0001f);
        assertEquals(1f, activity.getSafeAreaHor(), 0.0001f);
        assertEquals(520f / 640f, activity.getSafeArea(), 0.0001f);
        // The PPI comes from the 400 xdpi and ydpi set above, to within 0.05.
        assertEquals(400f, activity.getScreenPPI(), 0.05f);
        assertTrue(activity.isTablet());

        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // The charge counter is in microampere-hours, so 3,500,000 µAh gives 3500 mAh.
        shadowOf(battery).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_500_000L);
        assertEquals(3500L, activity.mAhBatteryCapacity());

        assertEquals("-config:test.blk", activity.getIntentArguments());
        // A known resource name gives its text, and an unknown name comes back unchanged.
        assertEquals("Send report", activity.getStringResource("send_report"));
        assertEquals("no_such_string", activity.getStringResource("no_such_string"));
    }

    @Test
    public void reportsPhoneWithoutCutoutBatteryAndInstaller() {
        DagorCommonActivity activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();

        // With no cutout the safe area is the full 1. A screen that isn't large is not a tablet,
        // and with no args extra the arguments are an empty string.
        assertEquals(1f, activity.getSafeArea(), 0f);
        assertFalse(activity.isTablet());
        assertEquals("", activity.getIntentArguments());

        // a discharging battery whose scale is unknown has no level
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
            .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra("level", 40));
        ShadowLooper.idleMainLooper();
        assertEquals(-1f, activity.getBattery(), 0f);
        assertFalse(activity.getIsBatteryCharging());

        // With no installer and no extra the market is "unknown", and the installer package maps
        // to "google_play". A "market" extra on the intent wins over the installer and maps to
        // "appgallery".
        assertEquals("unknown", activity.getSourceMarketString());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("google_play", activity.getSourceMarketString());
        activity.setIntent(new Intent().putExtra("market", "com.huawei.appmarket"));
        assertEquals("appgallery", activity.getSourceMarketString());
    }
}
