package host;

import android.os.PowerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.Executor;

/**
 * The device's thermal service under Robolectric: a listener added with an executor joins the
 * listeners that setCurrentThermalStatus notifies; the headroom forecast is thermalHeadroom, NaN (not
 * supported) unless a test sets it.
 */
@Implements(PowerManager.class)
public class ShadowThermalPowerManager extends ShadowPowerManager {
    public static float thermalHeadroom = Float.NaN;

    @Implementation
    protected float getThermalHeadroom(int forecastSeconds) {
        return thermalHeadroom;
    }

    @Implementation
    protected void addThermalStatusListener(Executor executor, PowerManager.OnThermalStatusChangedListener listener) {
        addThermalStatusListener(listener);
    }
}
