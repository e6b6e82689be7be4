// Stand-in for Play's in-app update service: whether the store's offer (see AppUpdateManager) is newer
// than the installed build.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int availability;

    public AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }
}
