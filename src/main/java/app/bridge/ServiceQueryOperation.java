/*
 * Remote step that asks the bound service for a leaderboard intent and completes the task source
 * with it directly inside accept.
 */
package app.bridge;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;

public final class ServiceQueryOperation implements RemoteCall<ServiceClient, TaskCompletionSource<Intent>> {
    public final String leaderboardId;
    public final int timeSpan, collection;

    public ServiceQueryOperation(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
        this.timeSpan = timeSpan;
        this.collection = collection;
    }

    @Override
    public final void accept(ServiceClient service, TaskCompletionSource<Intent> completion) throws RemoteException {
        // If the service throws RemoteException, it propagates out of accept and this code leaves
        // the source unset.
        completion.setResult(service.getService().queryIntent(leaderboardId, timeSpan, collection));
    }
}
