/*
 * Client operation that runs ServiceQueryOperation as a read call on the given GoogleApi and
 * returns a task for the leaderboard intent.
 */
package app.bridge;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;

public final class IntentQueryCall implements ClientOperation<Intent> {
    public final String leaderboardId;
    public final int timeSpan, collection;

    public IntentQueryCall(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
        this.timeSpan = timeSpan;
        this.collection = collection;
    }

    @Override
    public final Task<Intent> execute(GoogleApi<?> client) {
        // The method key 6701 goes with the call, and the three parameters are forwarded unchanged
        // to the remote query.
        return client.doRead(TaskApiCall.<ServiceClient, Intent>builder().run(new ServiceQueryOperation(leaderboardId, timeSpan, collection)).setMethodKey(6701).build());
    }
}
