/*
 * Base for read-only iterators: subclasses supply hasNext and next, and remove always throws
 * UnsupportedOperationException.
 */
package app.bridge;

import java.util.Iterator;

public abstract class AbstractUnmodifiableIterator<E> implements Iterator<E> {
  protected AbstractUnmodifiableIterator() {}

  @Deprecated
  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
