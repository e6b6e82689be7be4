package app.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;

/**
 * Does not complete the task itself. loadDataTimed receives completion and must set it, or the
 * task never finishes.
 */
public final class TimedServiceOperation implements RemoteCall<ServiceClient, TaskCompletionSource<ScoreSubmissionData>> {
    public final String key;
    public final long timeoutMillis;

    public TimedServiceOperation(String key, long timeoutMillis) {
        this.key = key;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void accept(ServiceClient serviceClient, TaskCompletionSource<ScoreSubmissionData> completion) throws RemoteException {
        ((callbacks.ServiceClient) serviceClient).loadDataTimed(completion, key, timeoutMillis, null);
    }
}
