// Stand-in for Play's in-app update service: makes the manager that compares the store's
// offer, kept on the device, with the installed build of the given context's package.
package appupdate;

import android.content.Context;

public final class UpdateManagerFactory {
    private UpdateManagerFactory() {}

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }
}
