/*
 * Single-method supplier that DeferredTaskRunnable uses to create a task lazily.
 */
package app.bridge;

public interface TaskSupplier<T> {
  T get();
}
