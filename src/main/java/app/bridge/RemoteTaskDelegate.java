/*
 * Each leaderboard method builds a fresh call object from its arguments and hands it to the shared
 * ClientWrapper, returning the resulting task. Score submission goes through SubmitScoreCall and
 * intent queries go through IntentQueryCall.
 */
package app.bridge;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import games.api.LeaderboardApi;

/**
 * Adapts LeaderboardApi onto ClientWrapper calls.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
public final class RemoteTaskDelegate implements LeaderboardApi {
  public final ClientWrapper client;

  public RemoteTaskDelegate(ClientWrapper client) {
    this.client = client;
  }

  @Override
  public final Task<ScoreSubmissionData> submitScoreForResult(@NonNull String leaderboardId, long score) {
    SubmitScoreCall op = new SubmitScoreCall(leaderboardId, score);
    return client.call(op);
  }

  @Override
  public final void submitScore(@NonNull String leaderboardId, long score) {
    SubmitScoreCall op = new SubmitScoreCall(leaderboardId, score);
    // The returned task is discarded, so the caller gets neither a result nor a failure from this
    // method.
    client.call(op);
  }

  @Override
  public final Task<Intent> getLeaderboardIntent(@NonNull String leaderboardId) {
    // Equivalent to queryIntent with timeSpan and collection both -1.
    return queryIntent(leaderboardId, -1, -1);
  }

  /**
   * Public so that callers can choose a time span and a collection; both ints pass unchanged to
   * the remote query.
   */
  public final Task<Intent> queryIntent(@NonNull String leaderboardId, int timeSpan, int collection) {
    IntentQueryCall op = new IntentQueryCall(leaderboardId, timeSpan, collection);
    return client.call(op);
  }
}
