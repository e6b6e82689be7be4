package app.bridge;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;
import callbacks.ServiceInterface;

/**
 * Runs on the service client side and completes the task at once with whatever queryIntent
 * returns. A RemoteException is not caught and propagates to the caller.
 */
public final class ServiceQueryOperation implements RemoteCall<ServiceClient, TaskCompletionSource<Intent>> {
    public final String key;
    public final int start, count;

    public ServiceQueryOperation(String key, int start, int count) {
        this.key = key;
        this.start = start;
        this.count = count;
    }

    @Override
    public final void accept(ServiceClient service, TaskCompletionSource<Intent> completion) throws RemoteException {
        completion.setResult(((ServiceInterface) service.getService()).queryIntent(key, start, count));
    }
}
