/*
 * Callback that answers a session end with a fixed status.
 */
package callbacks;

import com.google.android.gms.common.api.internal.d_2;

import games.api.Statuses;

public final class SessionEndStub extends HolderCallback {
    public SessionEndStub(d_2 listener) {
        super(listener);
    }

    @Override
    public final void onSessionEnded() {
        // Passes the status from Statuses.of(0) to deliver, for the listener given to the
        // constructor.
        deliver(Statuses.of(0));
    }
}
