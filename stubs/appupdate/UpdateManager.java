// Stand-in for Play's in-app update service: the store's offer is the int "versionCode" in the
// shared-preferences file "appupdate_store" on the device; an update is available when that offer
// is above the installed version code (no offer kept means none).
package appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public Task<UpdateInfo> getUpdateInfo() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            int offered = context.getSharedPreferences("appupdate_store", Context.MODE_PRIVATE).getInt("versionCode", Integer.MIN_VALUE);
            return Tasks.forResult(new UpdateInfo(offered > installed ? UpdateInfo.UPDATE_AVAILABLE : UpdateInfo.UPDATE_NOT_AVAILABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
    }
}
