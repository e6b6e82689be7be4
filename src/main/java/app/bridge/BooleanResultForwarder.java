/*
 * Completes a task source with a BooleanFlag once a Boolean task finishes: TRUE only when the task
 * succeeded with true, and FALSE when it failed or returned false.
 */
package app.bridge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.api.BooleanFlag;

public final class BooleanResultForwarder implements OnCompleteListener {

  public final TaskCompletionSource completion;
  public BooleanResultForwarder(TaskCompletionSource completion) {
    this.completion = completion;
  }

  @Override
  public final void onComplete(Task task) {
    if (task.isSuccessful() && ((Boolean) task.getResult())) {
      // trySetResult leaves a source that is already completed unchanged instead of throwing.
      completion.trySetResult(BooleanFlag.TRUE);
    } else {
      completion.trySetResult(BooleanFlag.FALSE);
    }
  }
}
