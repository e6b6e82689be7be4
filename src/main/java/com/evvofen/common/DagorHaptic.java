/*
 * Plays vibration effects on a background thread so that callers do not wait for the vibrator.
 * create builds one shared instance, whose worker takes effects from a queue of up to 16 and plays
 * them in order. playHapticPatternAsync drops an effect when the queue is full or the device has
 * no vibrator. stopHapticEffects discards pending effects and cancels the current one, and
 * stopVibrationThread interrupts the worker so its loop ends.
 */
package com.evvofen.common;

import android.app.Activity;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.concurrent.ArrayBlockingQueue;

public class DagorHaptic {

    public ArrayBlockingQueue<VibrationEffect> effectQueue;
    public Vibrator vibrator;
    public Thread worker;

    public boolean hapticsSupported = false;
    public static DagorHaptic instance;

    @Deprecated
    public DagorHaptic(Activity activity) {
        try {
            this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            this.effectQueue = new ArrayBlockingQueue<VibrationEffect>(16);
            this.hapticsSupported = this.vibrator.hasVibrator();
            this.worker = new Thread(() -> runVibrationLoop());

            // Without a vibrator the worker is built but never started, and the static methods
            // skip the instance.
            if (this.hapticsSupported) {
                this.worker.start();
            }
        } catch (Exception e) {
            // Any failure while setting up, such as a missing vibrator service, leaves the
            // instance in place with haptics marked unsupported.
            this.hapticsSupported = false;
        }
    }

    /**
     * Not synchronized; the first activity passed is kept and later calls return the same
     * instance.
     */
    public static DagorHaptic create(Activity activity) {
        if (instance == null) {
            instance = new DagorHaptic(activity);
        }

        return instance;
    }

    public static void playHapticPatternAsync(VibrationEffect hapticPattern) {
        if (instance != null) {
            if (instance.hapticsSupported) {
                // offer returns false instead of waiting when 16 effects are pending, so further
                // effects are dropped.
                instance.effectQueue.offer(hapticPattern);
            }
        }
    }

    public final void runVibrationLoop() {
        while(!Thread.currentThread().isInterrupted()) {
            VibrationEffect haptic;

            try {
                // take blocks until an effect arrives; an interrupt during the wait breaks the
                // loop and ends the thread.
                haptic = this.effectQueue.take();
            } catch (InterruptedException e) {
                break;
            }

            this.vibrator.vibrate(haptic);
        }
    }

    public static void stopHapticEffects() {
        if (instance != null) {
            if (instance.hapticsSupported) {
                instance.effectQueue.clear();
                // Clearing first stops queued effects from starting after the current one is
                // cancelled.
                instance.vibrator.cancel();
            }
        }
    }

    /**
     * Acts on the static instance rather than on this object.
     */
    public void stopVibrationThread() {
        try {
            if (instance != null) {
                if (instance.hapticsSupported) {
                    if (instance.worker != null) {
                        instance.worker.interrupt();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
