package app.bridge;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;

/**
 * Each execute builds a fresh ServiceQueryOperation from the stored fields. Method key 6701 tags
 * this call and must stay distinct from 6710.
 */
public final class IntentQueryCall implements ClientOperation<Intent> {
    public final String key;
    public final int start, count;

    public IntentQueryCall(String key, int start, int count) {
        this.key = key;
        this.start = start;
        this.count = count;
    }

    @Override
    public final Task<Intent> execute(GoogleApi<?> client) {
        return client.doRead(TaskApiCall.<ServiceClient, Intent>builder().run(new ServiceQueryOperation(key, start, count)).setMethodKey(6701).build());
    }
}
