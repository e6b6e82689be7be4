/*
 * Retries a compare-and-set until it succeeds, or until the reference no longer holds the expected
 * value, which is compared by identity.
 */
package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicReferenceUtil {
  public static boolean compareAndSetLoop(AtomicReference reference, Object expect, Object update) {
    while (true) {
      if (reference.compareAndSet(expect, update)) {
        return true;
      } else if (reference.get() != expect) {
        return false;
      }
    }
  }
}
