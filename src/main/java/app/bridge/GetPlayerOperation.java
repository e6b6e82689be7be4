/*
 * Remote call that reads the current player from the bound service client and completes the task
 * source with it.
 */
package app.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;
import games.api.Player;

public final class GetPlayerOperation implements RemoteCall<ServiceClient, TaskCompletionSource<Player>> {
    @Override
    public final void accept(ServiceClient serviceClient, TaskCompletionSource<Player> completionSource) throws RemoteException {
        // setResult throws if the source has already been completed.
        completionSource.setResult(serviceClient.getCurrentPlayer());
    }
}
