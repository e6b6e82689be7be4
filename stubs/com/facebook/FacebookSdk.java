// Stand-in for the Facebook SDK: the application context the SDK keeps its state in, and its collection flags.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    public static boolean advertiserIDCollectionEnabled = true;
    public static boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
