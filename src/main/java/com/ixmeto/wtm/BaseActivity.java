package com.ixmeto.wtm;

import android.app.NativeActivity;

/**
 * Loads the FMOD libraries when the class is first used, before any native code runs.
 */
public class BaseActivity extends NativeActivity {
    static {
        try {
            // 1st try to load the libs as is
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
        } catch (final UnsatisfiedLinkError e) {
            try {
                // 2nd try with more specific path
                System.load("/lib/arm64-v8a/fmod.so");
                System.load("/lib/arm64-v8a/fmodstudio.so");
            } catch (final UnsatisfiedLinkError e1) {
            }
        }
    }
}
