package app.bridge;

import android.util.Log;

/**
 * Logs the failure of a forwarded task.
 */
public final class ExceptionReporter {
  public static void report(Exception e) {
    Log.w("GamesSdk", "Task failed", e);
  }
}
