/*
 * Tracks the device's thermal state and passes it to native code. The constructor reads the
 * current status and registers for status changes on the main executor. If a headroom forecast is
 * available, it also starts a timer that refreshes thermalLoad every 2000 ms and reports status
 * and load together. Status changes are reported at once with the last known load. Where no
 * forecast is available, thermalLoad stays -1 and only status changes are reported.
 */
package com.evvofen.common;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Timer;
import java.util.TimerTask;

public class DagorThermal implements PowerManager.OnThermalStatusChangedListener
{
    public DagorThermal(Context context)
    {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        thermalStatus = powerManager.getCurrentThermalStatus();
        powerManager.addThermalStatusListener(context.getMainExecutor(), this);

        if (updateHeadroom(powerManager)) {
            timer = new Timer();
            // A delay of 0 with a 2000 ms period runs the first update at once; the task runs on
            // the timer's own thread, so native updates can arrive from both that thread and the
            // main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    callUpdateHeadroom(DagorThermal.this, powerManager);
                    callNativeThermalUpdate(DagorThermal.this, getThermalStatus(DagorThermal.this),
                                            getThermalLoad(DagorThermal.this));
                }
            }, 0, 2000);
        }
    }

    /**
     * Field initializers run before the constructor body, so these defaults are overwritten there,
     * not after it.
     */
    public int thermalStatus = -1;
    public float thermalLoad = 1.0f;

    public Timer timer;

    public static boolean callUpdateHeadroom(DagorThermal self, PowerManager powerManager)
    {
        return self.updateHeadroom(powerManager);
    }

    public static int getThermalStatus(DagorThermal self)
    {
        return self.thermalStatus;
    }

    public static float getThermalLoad(DagorThermal self)
    {
        return self.thermalLoad;
    }

    public static void callNativeThermalUpdate(DagorThermal self, int thermalStatus, float thermalLoad)
    {
        self.nativeThermalUpdateCallback(thermalStatus, thermalLoad);
    }

    public static void logThermal(String str)
    {
        DagorLogger.log(str);
    }

    /**
     * Returns true only on API 30 or later with a numeric forecast, and that result decides
     * whether the timer starts. Values above 1 are clamped, so 1.3 becomes 1.0, and -1 marks that
     * no load is known.
     */
    public final boolean updateHeadroom(PowerManager powerManager)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Forecast one second ahead; NaN means the device cannot report it. The headroom rises
            // from 0 (no throttling) to 1 (severe throttling), so it is the load itself.
            float value = powerManager.getThermalHeadroom(1);
            if (Float.isNaN(value)) {
                thermalLoad = -1.0f;
                logThermal("Thermal: probably does not support");
                return false;
            } else
                thermalLoad = Math.min(value, 1.0f);
            return true;
        }

        thermalLoad = -1.0f;
        return false;
    }

    // NDK methods
    private native void nativeThermalUpdateCallback(int thermalStatus, float thermalLoad);

    /**
     * Called on the main executor given at registration; the load sent is the timer's latest
     * value, or -1 when there is no forecast.
     */
    @Override
    public void onThermalStatusChanged (int status) {
        thermalStatus = status;
        nativeThermalUpdateCallback(thermalStatus, thermalLoad);
    }
}
