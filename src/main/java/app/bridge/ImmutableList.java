/*
 * Read-only random-access list base: subclasses supply get and size, and the query, equality, hash
 * and iteration methods here are built on those two. Mutators are final and throw
 * UnsupportedOperationException. subList returns this, the shared empty list, or a SubList view
 * over the same elements, and non-empty lists iterate through a ListElementIterator that reads via
 * get.
 */
package app.bridge;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {

  /** Returns the empty immutable list. */
  @SuppressWarnings("unchecked")
  public static <E> ImmutableList<E> of() {
    // One shared instance serves every element type; the unchecked cast is harmless because it
    // holds no elements.
    return (ImmutableList<E>) RegularImmutableList.EMPTY;
  }


  /**
   * Copies element by element through get, so it works for any subclass. dst needs room for size
   * elements from dstOffset, and the returned count lets the caller advance its offset.
   */
  @Override
  public int copyInto(Object[] dst, int dstOffset) {
    int size = size();
    for (int i = 0; i < size; i++) {
      dst[dstOffset + i] = this.get(i);
    }
    return size;
  }

  @Override
  @Deprecated
  public final void add(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final boolean addAll(int index, Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean contains(Object object) {
    // Because indexOf returns -1 for null, contains(null) is always false.
    return indexOf(object) >= 0;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof List) {
      List<?> other = (List<?>) object;
      int size = size();
      if (size != other.size()) {
        return false;
      }

      // A RandomAccess other list is compared by index; any other list is walked with iterators so
      // that its get is not called repeatedly.
      if (other instanceof RandomAccess) {
        for (int i = 0; i < size; i++) {
          if (!ObjectEquality.equal(this.get(i), other.get(i))) {
            return false;
          }
        }
        return true;
      } else {
        Iterator<E> thisIterator = this.iterator();
        Iterator<?> otherIterator = other.iterator();
        while (thisIterator.hasNext()) {
          if (!otherIterator.hasNext()
              || !ObjectEquality.equal(thisIterator.next(), otherIterator.next())) {
            return false;
          }
        }
        // The lists are equal only if the other iterator is exhausted at the same point.
        return !otherIterator.hasNext();
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Uses the List.hashCode formula: for elements a, b the result is
    // 31*(31*1+a.hashCode())+b.hashCode(). A null element would throw here.
    int hashCode = 1;
    int n = size();
    for (int i = 0; i < n; i++) {
      hashCode = 31 * hashCode + get(i).hashCode();
    }
    return hashCode;
  }

  @Override
  public final int indexOf(Object object) {
    // A null query returns -1 without scanning.
    if (object == null) {
      return -1;
    }
    int size = size();
    for (int i = 0; i < size; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final Iterator<E> iterator() {
    return listIterator();
  }

  @Override
  public ImmutableList<E> subList(int fromIndex, int toIndex) {
    // Example: on a size-5 list, subList(1, 4) gives length 3 and a SubList with offset 1,
    // subList(0, 5) returns this, and subList(2, 2) returns the empty list.
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    int length = toIndex - fromIndex;
    if (length == size()) {
      return this;
    } else if (length == 0) {
      return of();
    } else {
      return new SubList<>(this, fromIndex, length);
    }
  }

  @Override
  public final int lastIndexOf(Object object) {
    if (object == null) {
      return -1;
    }
    for (int i = size() - 1; i >= 0; i--) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final ListIterator<E> listIterator() {
    return listIterator(0);
  }

  @Override
  public final AbstractUnmodifiableListIterator<E> listIterator(int start) {
    // start may equal size(), which places the iterator at the end.
    Preconditions.checkPositionIndex(start, size(), "index");
    if (isEmpty()) {
      // Every empty list returns the shared EMPTY_ITERATOR instead of allocating a new one.
      return (AbstractUnmodifiableListIterator<E>) EMPTY_ITERATOR;
    }
    return new ListElementIterator<>(this, start);
  }

  /**
   * Built once over a zero-length list.
   */
  public static final AbstractUnmodifiableListIterator<Object> EMPTY_ITERATOR =
      new ListElementIterator<Object>(new RegularImmutableList<Object>(new Object[0], 0), 0);

  @Deprecated
  @Override
  public final E remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final E set(int index, E element) {
    throw new UnsupportedOperationException();
  }

}
