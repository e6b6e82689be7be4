/*
 * Completes a task from a score-submission callback: when the holder's status code is 0 or 5, the
 * holder is wrapped in a ScoreSubmissionData result, and any other code fails the task with that
 * code.
 */
package callbacks;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.TaskCompletionSource;
import games.api.TaskErrors;

public final class DataHolderTaskCallback extends BaseCallback {
    public final TaskCompletionSource task;
  
    public DataHolderTaskCallback(TaskCompletionSource task) {
      this.task = task;
    }
  
    @Override
    public final void onScoreSubmitted(DataHolder dataHolder) {
      int statusCode = dataHolder.getStatusCode();
      // Any other code, for example 4, fails the task and closes the holder at once, because no
      // result will read it.
      if (statusCode != 0 && statusCode != 5) {
        TaskErrors.failWithStatusCode(task, statusCode);
        dataHolder.close();
        return;
      }
  
      // The holder stays open for the result's reader; it is closed only if wrapping or setResult throws.
      try {
        task.setResult(new ScoreSubmissionData(dataHolder));
      } catch (RuntimeException e) {
        dataHolder.close();
        throw e;
      }
    }
}
