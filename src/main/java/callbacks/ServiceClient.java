/*
 * Holds a PlayGamesService built from the given context, and the RemoteCalls of the operations
 * reach it through this client. getCurrentPlayer returns the service's answer directly.
 * submitScore wraps the completion source in a DataHolderTaskCallback, so the service's reply
 * completes the task. The activity tracker is attached later through setActivityTracker.
 */
package callbacks;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.service.PlayGamesService;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.api.GameOptions;
import games.api.Player;

/**
 * The client of the games service, on which the RemoteCalls of the games chain run.
 */
public class ServiceClient implements Api.Client {
    public final ServiceInterface service;
    public final GameOptions options;
    @Nullable
    public ActivityTracker activityTracker;

    public ServiceClient(Context context, Looper looper, ClientSettings clientSettings, GameOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener, LatchFlag latch) {
        this.service = new PlayGamesService(context);
        this.options = options;
    }

    /**
     * The run steps in AuthComponent and TokenTaskProvider reach the service interface through
     * this getter.
     */
    public ServiceInterface getService() {
        return service;
    }

    public Player getCurrentPlayer() throws RemoteException {
        return service.getCurrentPlayer();
    }

    /**
     * The service answers through a DataHolderTaskCallback, which completes the task.
     */
    public void submitScore(TaskCompletionSource<ScoreSubmissionData> completion, String leaderboardId, long score, @Nullable String scoreTag) throws RemoteException {
        // scoreTag is passed on as given, and SubmitScoreOperation always supplies null for it.
        service.submitScore(new DataHolderTaskCallback(completion), leaderboardId, score, scoreTag);
    }

    /**
     * The tracker is registered as soon as it is stored; a null argument throws when register is
     * called. Each call to this method calls register again.
     */
    public void setActivityTracker(ActivityTracker activityTracker) {
        this.activityTracker = activityTracker;
        activityTracker.register();
    }
}
