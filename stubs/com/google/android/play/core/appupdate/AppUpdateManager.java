// Stand-in for Play's in-app update service: the store's offer is the int "versionCode" in the
// shared-preferences file "appupdate_store" on the device; an update is available when that offer
// is above the installed version code (no offer kept means none).
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    private final Context context;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            int offered = context.getSharedPreferences("appupdate_store", Context.MODE_PRIVATE).getInt("versionCode", Integer.MIN_VALUE);
            return Tasks.forResult(new AppUpdateInfo(offered > installed ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
    }
}
