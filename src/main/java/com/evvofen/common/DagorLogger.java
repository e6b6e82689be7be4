package com.evvofen.common;

import android.util.Log;

/**
 * The project's log: every message goes to logcat under one tag, at the level its name gives.
 */
public class DagorLogger {
    public static final String TAG = "Dagor";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
