// Stand-in for Play's in-app update service: makes the manager that asks the store for updates.
package appupdate;

import android.content.Context;

public final class UpdateManagerFactory {
    private UpdateManagerFactory() {}

    public static UpdateManager create(Context context) {
        return new UpdateManager();
    }
}
