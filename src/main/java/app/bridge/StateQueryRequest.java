package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;
import games.api.Quest;

/**
 * Method key 6710 tags this call and must stay distinct from 6701.
 */
public final class StateQueryRequest implements ClientOperation<Quest> {
    @Override
    public final Task<Quest> execute(GoogleApi<?> client) {
        return client.doRead(TaskApiCall.<ServiceClient, Quest>builder().run(new GetStateOperation()).setMethodKey(6710).build());
    }
}
