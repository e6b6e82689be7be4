/*
 * Extends the read-only iterator base to list iterators. add and set are final and always throw
 * UnsupportedOperationException, so subclasses supply only the navigation methods.
 */
package app.bridge;

import java.util.ListIterator;

public abstract class AbstractUnmodifiableListIterator<E> extends AbstractUnmodifiableIterator<E> implements ListIterator<E> {
  protected AbstractUnmodifiableListIterator() {}

  @Deprecated
  @Override
  public final void add(E e) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final void set(E e) {
    throw new UnsupportedOperationException();
  }
}
