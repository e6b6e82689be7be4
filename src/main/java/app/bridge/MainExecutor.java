package app.bridge;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread.
 */
public final class MainExecutor {
  public static final Executor INSTANCE = TaskExecutors.MAIN_THREAD;
}
