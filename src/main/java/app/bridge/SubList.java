/*
 * View of a contiguous range of a parent ImmutableList that holds an offset and a length and
 * translates indexes into the parent. No elements are copied.
 */
package app.bridge;

public final class SubList<E> extends ImmutableList<E> {
  public final transient int offset;
  public final transient int length;
  public final ImmutableList<E> parent;

  public SubList(ImmutableList<E> parent, int offset, int length) {
    this.parent = parent;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final int endOffsetInArray() {
    // Example: with a parent offset of 0, an offset of 2 and a length of 3, the range in the array
    // ends at 5.
    return parent.offsetInArray() + offset + length;
  }

  @Override
  public final int offsetInArray() {
    return parent.offsetInArray() + offset;
  }

  @Override
  public final E get(int index) {
    Preconditions.checkElementIndex(index, length, "index");
    // The local index is checked against length before the offset is added, so the view cannot
    // reach parent elements outside its range.
    return parent.get(index + offset);
  }

  @Override
  public final Object[] getBackingArray() {
    return parent.getBackingArray();
  }

  @Override
  public final ImmutableList<E> subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
    // Nested sublists collapse onto the parent: subList(1, 2) of a view with offset 2 asks the
    // parent for 3 to 4.
    return parent.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public final int size() {
    return length;
  }
}
