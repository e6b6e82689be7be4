// Stand-in for the Play services API client: runs a TaskApiCall's RemoteCall on the client that its Api's builder makes.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleApi<O> {
    private final Context context;
    private final Api<O> api;
    private final O options;

    /**
     * The settings argument is ignored here, while the real GoogleApi takes its looper and
     * exception mapping from it.
     */
    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    public ClientSettings.Builder createClientSettingsBuilder() {
        return new ClientSettings.Builder();
    }

    public O getApiOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public <A, R> Task<R> doRead(TaskApiCall<A, R> call) {
        TaskCompletionSource<R> completion = new TaskCompletionSource<>();
        // Builds a client per call and runs the call at once on the caller's thread; the real API
        // queues it for a connected client.
        A client = (A) api.builder.buildClient(context, Looper.getMainLooper(), createClientSettingsBuilder().build(), options, null, null);
        try {
            call.remoteCall.accept(client, completion);
        } catch (RemoteException e) {
            completion.trySetException(e);
        }
        return completion.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
