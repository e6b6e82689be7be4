/*
 * List iterator whose IndexedIterator range is the list's size at creation, and which reads each
 * element through the list's get.
 */
package app.bridge;

public final class ListElementIterator<E> extends IndexedIterator<E> {
  public final ImmutableList<E> list;

  public ListElementIterator(ImmutableList<E> list, int index) {
    super(list.size(), index);
    this.list = list;
  }

  @Override
  public final E get(int index) {
    return list.get(index);
  }
}
