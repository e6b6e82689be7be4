// Stand-in for Play's in-app update service: makes the manager that compares the store's
// offer, kept on the device, with the installed build of the given context's package.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }
}
