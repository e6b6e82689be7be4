package app.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.TaskCompletionSource;

import callbacks.ServiceClient;

/**
 * Does not complete the task itself. submitScore receives completion and must set it, or the
 * task never finishes.
 */
public final class SubmitScoreOperation implements RemoteCall<ServiceClient, TaskCompletionSource<ScoreSubmissionData>> {
    public final String leaderboardId;
    public final long score;

    public SubmitScoreOperation(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public final void accept(ServiceClient serviceClient, TaskCompletionSource<ScoreSubmissionData> completion) throws RemoteException {
        serviceClient.submitScore(completion, leaderboardId, score, null);
    }
}
