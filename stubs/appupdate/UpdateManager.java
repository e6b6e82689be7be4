// Stand-in for Play's in-app update service: the store here offers no build newer than the installed one.
package appupdate;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class UpdateManager {
    private final Context context;

    UpdateManager(Context context) {
        this.context = context;
    }

    public Task<UpdateInfo> getUpdateInfo() {
        return Tasks.forResult(new UpdateInfo(context.getPackageName(), UpdateInfo.UPDATE_NOT_AVAILABLE));
    }
}
