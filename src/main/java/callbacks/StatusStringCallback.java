/*
 * Turns a status-and-string callback into the outcome of a task, so each callback settles the task
 * once.
 */
package callbacks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;
import g1.b_2;

public final class StatusStringCallback extends BaseCallback {
    public final TaskCompletionSource task;
  
    public StatusStringCallback(TaskCompletionSource task) {
      this.task = task;
    }
  
    @Override
    public final void onStringResult(Status status, String string) {
      // On a failed status the task gets an exception built from that status by b_2.a.
      if (!status.isSuccess()) {
        // Touches CallbackSupport so its static state is initialized.
        int unused = CallbackSupport.initCode;
        task.setException(b_2.a(status));
      } else {
        // A null string on success becomes a null task result.
        task.setResult(string);
      }
    }
}
