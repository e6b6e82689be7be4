/*
 * Immutable list over the first length slots of an array. The array is not copied, so callers must
 * not change it afterwards.
 */
package app.bridge;

import java.util.Objects;

public final class RegularImmutableList<E extends Object> extends ImmutableList<E> {

  public static final ImmutableList<Object> EMPTY = new RegularImmutableList<>(new Object[0], 0);

  public final transient Object[] elements;
  public final transient int length;

  public RegularImmutableList(Object[] elements, int length) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public final int copyInto(Object[] dst, int dstOffset) {
    // A single bulk copy of exactly length elements replaces the per-element loop in
    // ImmutableList.
    System.arraycopy(elements, 0, dst, dstOffset, length);
    return length;
  }

  @Override
  public final int endOffsetInArray() {
    return length;
  }

  @Override
  public final int offsetInArray() {
    // Elements start at index 0 of the backing array, so SubList offsets are added to 0.
    return 0;
  }

  @Override
  public final E get(int index) {
    Preconditions.checkElementIndex(index, length, "index");
    E element = (E) elements[index];
    // A null slot fails here with NullPointerException instead of being returned.
    Objects.requireNonNull(element);
    return element;
  }

  @Override
  public final Object[] getBackingArray() {
    return elements;
  }

  @Override
  public final int size() {
    return length;
  }

}
