/*
 * Completion listener that copies a finished task's result or exception into another completion
 * source, reporting failures to ExceptionReporter first.
 */
package app.bridge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResultForwarder implements OnCompleteListener {

  public final TaskCompletionSource completion;
  public TaskResultForwarder(TaskCompletionSource completion) {
    this.completion = completion;
  }

  @Override
  public final void onComplete(Task task) {
    if (task.isSuccessful()) {
      // The try variants leave a source that is already completed unchanged.
      completion.trySetResult(task.getResult());
    } else {
      Exception e = task.getException();
      ExceptionReporter.report(e);
      completion.trySetException(e);
    }
  }
}
