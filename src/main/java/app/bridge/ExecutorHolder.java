/*
 * Supplies MainExecutor.INSTANCE as the default executor.
 */
package app.bridge;

import java.util.concurrent.Executor;

public final class ExecutorHolder {

  public static Executor getDefaultExecutor() {
    return MainExecutor.INSTANCE;
  }
}
