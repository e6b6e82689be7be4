package app.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;
import gamesdata.DataBufferResult;

/**
 * Does not complete the task itself. loadDataTimed receives completion and must set it, or the
 * task never finishes.
 */
public final class TimedServiceOperation implements RemoteCall<ServiceClient, TaskCompletionSource<DataBufferResult>> {
    public final String key;
    public final long timeoutMillis;

    public TimedServiceOperation(String key, long timeoutMillis) {
        this.key = key;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void accept(ServiceClient serviceClient, TaskCompletionSource<DataBufferResult> completion) throws RemoteException {
        ((callbacks.ServiceClient) serviceClient).loadDataTimed(completion, key, timeoutMillis, null);
    }
}
