package app.bridge;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import callbacks.ServiceClient;

/**
 * Submits a score to a leaderboard; each execute builds a fresh TimedServiceOperation.
 */
public final class DataOperation implements ClientOperation<ScoreSubmissionData> {
  public final String key;
  public final long value;

  public DataOperation(String key, long value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final Task<ScoreSubmissionData> execute(GoogleApi<?> client) {
    return client.doRead(TaskApiCall.<ServiceClient, ScoreSubmissionData>builder().run(new TimedServiceOperation(key, value)).build());
  }
}
