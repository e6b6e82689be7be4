/*
 * Defers creating a task until run is called, then forwards that task's outcome into the
 * completion source through TaskResultForwarder.
 */
package app.bridge;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class DeferredTaskRunnable implements Runnable {
  public final TaskSupplier<? extends Task<?>> supplier;

  public final TaskCompletionSource completion;

  public DeferredTaskRunnable(TaskSupplier<? extends Task<?>> supplier, TaskCompletionSource completion) {
    this.supplier = supplier;
    this.completion = completion;
  }

  @Override
  public final void run() {
    // The supplier runs on whichever thread calls run, so the task is created there rather than at
    // construction.
    Task<?> task = supplier.get();
    task.addOnCompleteListener(new TaskResultForwarder(completion));
  }
}
