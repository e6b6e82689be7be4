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
  public final Task<ScoreSubmissionData> submitScoreForResult(@NonNull String key, long requestId) {
    SubmitScoreCall op = new SubmitScoreCall(key, requestId);
    return client.call(op);
  }

  @Override
  public final void submitScore(@NonNull String key, long snapshotId) {
    SubmitScoreCall op = new SubmitScoreCall(key, snapshotId);
    // The returned task is dropped, so a failure here is not reported back to the caller.
    client.call(op);
  }

  @Override
  public final Task<Intent> getLeaderboardIntent(@NonNull String key) {
    // Equivalent to queryIntent with start and count both -1.
    return queryIntent(key, -1, -1);
  }

  public final Task<Intent> queryIntent(@NonNull String key, int start, int count) {
    IntentQueryCall op = new IntentQueryCall(key, start, count);
    return client.call(op);
  }
}
