/*
 * Exercises the haptic singleton: create returns one shared instance, and its worker thread plays
 * effects queued with playHapticPatternAsync on the shadow vibrator. stopHapticEffects stops
 * playback and empties the queue, and stopVibrationThread ends the thread. Without a vibrator the
 * instance stays idle, queues nothing and never starts the worker.
 */
package com.evvofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class DagorHapticTest {
    private DagorCommonActivity activity;
    private ShadowVibrator vibrator;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DagorCommonActivity.class).setup().get();
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @After
    public void stopWorker() throws InterruptedException {
        // Clears the static instance so the next test's create builds a new one. The worker is
        // stopped only when haptics were supported, since otherwise it never started, and join
        // waits up to five seconds.
        DagorHaptic haptic = DagorHaptic.instance;
        DagorHaptic.instance = null;
        if (haptic != null && haptic.hapticsSupported) {
            haptic.worker.interrupt();
            haptic.worker.join(5000);
        }
    }

    @Test
    public void queuedEffectsPlayOnTheWorkerAndStop() throws InterruptedException {
        DagorHaptic haptic = DagorHaptic.create(activity);
        // A second create with the same activity hands back the first instance.
        assertSame(haptic, DagorHaptic.create(activity));

        DagorHaptic.playHapticPatternAsync(VibrationEffect.createWaveform(new long[] {0, 30, 20, 60}, -1));
        // Playback happens on the worker, so this polls up to 500 times at 10 ms, five seconds in
        // all.
        for (int tries = 0; tries < 500 && !vibrator.isVibrating(); ++tries)
            Thread.sleep(10);
        assertTrue(vibrator.isVibrating());
        // The waveform timings add up to 0 + 30 + 20 + 60 = 110 ms.
        assertEquals(110L, vibrator.getMilliseconds());

        DagorHaptic.stopHapticEffects();
        assertFalse(vibrator.isVibrating());
        assertTrue(haptic.effectQueue.isEmpty());

        haptic.stopVibrationThread();
        haptic.worker.join(5000);
        assertFalse(haptic.worker.isAlive());
    }

    @Test
    public void withoutVibratorNothingIsQueued() {
        vibrator.setHasVibrator(false);
        DagorHaptic haptic = DagorHaptic.create(activity);

        DagorHaptic.playHapticPatternAsync(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        assertTrue(haptic.effectQueue.isEmpty());
        assertFalse(haptic.worker.isAlive());
    }
}
