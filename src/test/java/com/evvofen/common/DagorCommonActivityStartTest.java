/*
 * Starts DagorCommonActivity with a view intent that carries a deep link, then checks what startup
 * sets up: the library name, the thermal helper, the link from DagorMarketFeatures back to the
 * activity, and the deep link split into JSON. A battery broadcast is then sent, and the level and
 * charging state the activity takes from it are checked.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorCommonActivityStartTest {
    @Test
    public void startsWithBatteryThermalMarketAndDeepLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wtm://open/battle/42"));
        ActivityController<DagorCommonActivity> controller =
            Robolectric.buildActivity(DagorCommonActivity.class, intent).setup();
        DagorCommonActivity activity = controller.get();

        assertEquals("aces", activity.getLibraryName());
        assertTrue(activity.thermal != null);
        assertEquals(activity, DagorMarketFeatures.activity);
        // The path "/battle/42" becomes the params array ["battle","42"], its segments in order.
        assertEquals("{\"scheme\":\"wtm\",\"host\":\"open\",\"path\":\"/battle/42\",\"params\":[\"battle\",\"42\"]}",
            activity.getStartDeepLinkParams());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra("present", true).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra("scale", 100).putExtra("level", 40);
        activity.sendBroadcast(battery);
        // The broadcast is delivered on the main looper, so the looper is idled before the battery
        // values are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Level 40 over scale 100 gives 0.4.
        assertEquals(0.4f, activity.getBattery(), 0.001f);
        assertTrue(activity.getIsBatteryCharging());

        controller.pause().stop().destroy();
    }
}
