/*
 * Turns a player lookup into a read Task: execute wraps a new GetPlayerOperation in a TaskApiCall
 * and sends it through doRead on whichever client it is given.
 */
package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;
import games.api.Player;

/**
 * Method key 6710 tags this call and must stay distinct from 6701.
 */
public final class PlayerQueryRequest implements ClientOperation<Player> {
    @Override
    public final Task<Player> execute(GoogleApi<?> client) {
        return client.doRead(TaskApiCall.<ServiceClient, Player>builder().run(new GetPlayerOperation()).setMethodKey(6710).build());
    }
}
