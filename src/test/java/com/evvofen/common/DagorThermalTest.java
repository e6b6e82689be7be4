/*
 * Checks how thermal state reaches the engine. A status change is sent with headroom -1.0 when the
 * power manager reports none. When it does report headroom, a timer polls it and sends it as the
 * load with status 0, capped at 1.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.ShadowThermalPowerManager;
import nativeengine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class DagorThermalTest {
    private DagorCommonActivity activity;

    @Before
    public void clearCalls() {
        NativeEngine.calls.clear();
    }

    @After
    public void stopPolling() {
        // Resets the static headroom to NaN, the value for none, and cancels the polling timer so
        // it cannot add calls during later tests.
        ShadowThermalPowerManager.thermalHeadroom = Float.NaN;
        if (activity != null && activity.thermal.timer != null)
            activity.thermal.timer.cancel();
    }

    @Test
    public void statusChangeReachesEngineWithoutHeadroom() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        // With NaN headroom no polling timer is started.
        assertNull(activity.thermal.timer);

        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        // SEVERE arrives as status 3, with -1.0 for the missing headroom.
        assertEquals(Arrays.asList("DagorThermal.nativeThermalUpdateCallback(3, -1.0)"), NativeEngine.calls);
    }

    @Test
    public void headroomIsPolledAsLoad() throws InterruptedException {
        ShadowThermalPowerManager.thermalHeadroom = 0.25f;
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();

        // The first poll lands on the timer thread, so this waits up to 200 times at 10 ms.
        for (int tries = 0; tries < 200 && NativeEngine.calls.isEmpty(); ++tries)
            Thread.sleep(10);
        assertEquals("DagorThermal.nativeThermalUpdateCallback(0, 0.25)", NativeEngine.calls.get(0));

        // past the severe throttling threshold the load stays at 1
        ShadowThermalPowerManager.thermalHeadroom = 1.5f;
        NativeEngine.calls.clear();
        for (int tries = 0; tries < 400 && NativeEngine.calls.isEmpty(); ++tries)
            Thread.sleep(10);
        // The check uses contains rather than equals, since more than one poll may land before it.
        assertTrue(NativeEngine.calls.contains("DagorThermal.nativeThermalUpdateCallback(0, 1.0)"));
    }
}
