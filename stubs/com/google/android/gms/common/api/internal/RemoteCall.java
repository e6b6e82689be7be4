// Stand-in for the Play services remote call: work run on an API client that completes a task.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall<A, R> {
    void accept(A client, R completion) throws RemoteException;
}
