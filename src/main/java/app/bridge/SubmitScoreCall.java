/*
 * Carries a leaderboard id and a score as a ClientOperation. execute sends them through doRead,
 * where the operation passes them to ServiceClient.submitScore with a null tag.
 */
package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;

/**
 * Submits a score to a leaderboard; each execute builds a fresh SubmitScoreOperation.
 */
public final class SubmitScoreCall implements ClientOperation<ScoreSubmissionData> {
  /**
   * Both fields are final, so each execute on one instance submits the same id and score again.
   */
  public final String leaderboardId;
  public final long score;

  public SubmitScoreCall(String leaderboardId, long score) {
    this.leaderboardId = leaderboardId;
    this.score = score;
  }

  @Override
  public final Task<ScoreSubmissionData> execute(GoogleApi<?> client) {
    // Unlike PlayerQueryRequest, no method key is set on this builder.
    return client.doRead(TaskApiCall.<ServiceClient, ScoreSubmissionData>builder().run(new SubmitScoreOperation(leaderboardId, score)).build());
  }
}
