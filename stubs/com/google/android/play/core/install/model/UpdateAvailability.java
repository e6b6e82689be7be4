// Stand-in for Play's in-app update service: whether an update is available (AppUpdateInfo.updateAvailability()).
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
