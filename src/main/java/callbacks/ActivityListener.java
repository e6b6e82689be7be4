/*
 * Callback for code that needs an Activity, always invoked on the main thread.
 */
package callbacks;

import android.app.Activity;

import androidx.annotation.MainThread;

public interface ActivityListener {
    @MainThread
    void onActivityAvailable(Activity activity);
}
