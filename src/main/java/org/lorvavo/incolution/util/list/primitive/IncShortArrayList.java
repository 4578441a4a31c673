/*
 * Keeps short values unboxed in a growable array whose first _size slots are the list, with the
 * array length serving as capacity. Checked methods validate the index or emptiness and then
 * delegate to an Unsafe twin that skips the check, so callers that already know the bounds can
 * call the twin directly. Growth goes through ensureCapacity or the copy inside addUnsafe, and
 * both double the needed size. Removals shift the tail with System.arraycopy and never shrink
 * storage until trimToSize. The inner iterator reads the same array and size live, and its remove
 * calls back into removeUnsafeVoid.
 */
package org.lorvavo.incolution.util.list.primitive;

import gnu.trove.procedure.TShortProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;

public final class IncShortArrayList implements Iterable<Short> {
  /**
   * Walks positions 0 to _size-1 with the cursor off; it keeps no copy, so changes made to the
   * list during iteration are seen at once.
   */
  private final class IncIterator implements Iterator<Short> {
    private int off;

    @Override
    public final boolean hasNext() {
      return this.off < IncShortArrayList.this._size;
    }

    @Override
    public final Short next() {
      return IncShortArrayList.this._values[this.off++];
    }

    @Override
    public final void remove() {
      // Steps the cursor back onto the element just returned and removes it; the tail shifts left,
      // so the next call to next() returns the element that moved into that slot.
      IncShortArrayList.this.removeUnsafeVoid(--this.off);
    }
  }

  /**
   * Slots from _size up to the array length are spare capacity and may still hold old values left
   * by clear or removals.
   */
  short[] _values;
  int     _size;

  public IncShortArrayList() {
    this._values = new short[16];
  }

  public IncShortArrayList(final int initialCapacity) {
    // A capacity of 0 is allowed; the first addLast then calls ensureCapacity(1), which grows the
    // array to 2.
    this._values = new short[initialCapacity];
  }

  /**
   * Size starts at 0 in both branches; with copy false the caller's array becomes the backing
   * store, so later writes through either reference are shared.
   */
  public IncShortArrayList(final short[] values, final boolean copy) {
    if (copy) {
      this._values = new short[values.length];
      System.arraycopy(values, 0, this._values, 0, values.length);
    } else this._values = values;
  }

  public final void add(final int index, final short value) {
    // index equal to _size is accepted and appends at the end.
    if (index > this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    this.addUnsafe(index, value);
  }

  public final boolean add(final short value) {
    this.addLast(value);
    return true;
  }

  public final boolean addAll(final Collection<Short> collection) {
    if (collection.isEmpty()) return false;
    // Room is reserved for every element up front, but null entries are skipped, so the size can
    // grow by less than collection.size().
    this.ensureCapacity(this._size + collection.size());
    final Iterator<Short> iter = collection.iterator();
    while (iter.hasNext()) {
      final Short value = iter.next();
      if (value != null) this.addLastUnsafe(value);
    }
    return true;
  }

  /**
   * Elements are appended in the source's order.
   */
  public final boolean addAll(final IncArrayList<Short> list) {
    if (list.isEmpty()) return false;
    this.ensureCapacity(this._size + list.size());
    for (int i = 0; i < list.size(); i++) {
      final Short value = list.getUnsafe(i);
      if (value != null) this.addLastUnsafe(value);
    }
    return true;
  }

  public final boolean addAll(final IncShortArrayList list) {
    if (list._size == 0) return false;
    this.ensureCapacity(this._size + list._size);
    System.arraycopy(list._values, 0, this._values, this._size, list._size);
    this._size += list._size;
    return true;
  }

  public final boolean addAll(final short[] array) {
    final int lenght = array.length;
    if (lenght == 0) return false;
    final int newSize = this._size + lenght;
    this.ensureCapacity(newSize);
    System.arraycopy(array, 0, this._values, this._size, lenght);
    this._size = newSize;
    return true;
  }

  public final void addFirst(final short value) {
    this.ensureCapacity(this._size + 1);
    this.addFirstUnsafe(value);
  }

  /**
   * Needs one spare slot; arraycopy handles the overlapping move of all elements one step right,
   * so each call costs time in proportion to the size.
   */
  public final void addFirstUnsafe(final short value) {
    System.arraycopy(this._values, 0, this._values, 1, this._size);
    this._values[0] = value;
    this._size++;
  }

  public final void addLast(final short value) {
    this.ensureCapacity(this._size + 1);
    this.addLastUnsafe(value);
  }

  public final void addLastUnsafe(final short value) {
    // No capacity check here; callers must have reserved the slot first, as addLast does.
    this._values[this._size++] = value;
  }

  /**
   * Grows on its own instead of calling ensureCapacity, so that elements are copied only once,
   * straight into their final places around the gap. Example: size 3, length 3, index 1 gives a
   * new array of 8; slot 0 is copied, the value goes to 1, old slots 1..2 move to 2..3, and size
   * becomes 4.
   */
  public final void addUnsafe(final int index, final short value) {
    final int spaceNeeded = this._size + 1;
    if (this._values.length < spaceNeeded) {
      final int newCapacity = spaceNeeded << 1;
      final short[] values = new short[newCapacity > spaceNeeded ? newCapacity : spaceNeeded];
      System.arraycopy(this._values, 0, values, 0, index);
      values[index] = value;
      System.arraycopy(this._values, index, values, index + 1, this._size - index);
      this._values = values;
    } else {
      System.arraycopy(this._values, index, this._values, index + 1, this._size - index);
      this._values[index] = value;
    }
    this._size = spaceNeeded;
  }

  public final void clear() {
    // Only resets the count; old values stay in the array and capacity is kept.
    this._size = 0;
  }

  public final boolean contains(final short value) {
    int i = this._size;
    while (i-- > 0)
      if (value == this._values[i]) return true;
    return false;
  }

  public final short[] directArray() {
    // Returns the live backing array, not a copy; it may be longer than size() and is replaced
    // whenever the list grows.
    return this._values;
  }

  /**
   * Doubles the requested capacity, not the current length: ensureCapacity(10) on an array of
   * length 8 gives 20. If the shift overflows to a value not above capacity, the exact capacity is
   * used. Only the first _size values are copied.
   */
  public final void ensureCapacity(final int capacity) {
    if (this._values.length < capacity) {
      final int newCapacity = capacity << 1;
      final short[] values = new short[newCapacity > capacity ? newCapacity : capacity];
      System.arraycopy(this._values, 0, values, 0, this._size);
      this._values = values;
    }
  }

  public final int firstIndexOf(final short value) {
    for (int i = 0; i < this._size; i++)
      if (value == this._values[i]) return i;
    return -1;
  }

  /**
   * Visits elements from last to first and stops at the first false the procedure returns, which
   * then becomes the result; an empty list returns true.
   */
  public final boolean forEach(final TShortProcedure procedure) {
    int i = this._size;
    while (i-- > 0)
      if (!procedure.execute(this._values[i])) return false;
    return true;
  }

  public final short get(final int index) {
    if (index >= this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    return this.getUnsafe(index);
  }

  public final short getUnsafe(final int index) {
    return this._values[index];
  }

  public final int indexOf(final short value) {
    // Delegates to lastIndexOf, so with duplicates it returns the highest matching position;
    // firstIndexOf gives the lowest.
    return this.lastIndexOf(value);
  }

  public boolean isEmpty() {
    return this._size == 0;
  }

  @Override
  public final Iterator<Short> iterator() {
    return new IncIterator();
  }

  public final int lastIndexOf(final short value) {
    int i = this._size;
    while (i-- > 0)
      if (value == this._values[i]) return i;
    return -1;
  }

  public final short removeFirst() {
    if (this._size == 0) { throw new NoSuchElementException(); }
    return this.removeFirstUnsafe();
  }

  public final short removeFirstUnsafe() {
    final short value = this._values[0];
    // After the pre-decrement, _size equals the number of elements after the first, which is
    // exactly how many must shift left by one.
    System.arraycopy(this._values, 1, this._values, 0, --this._size);
    return value;
  }

  public final short removeIndex(final int index) {
    if (index >= this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    return this.removeUnsafeIndex(index);
  }

  public final short removeLast() {
    if (this._size == 0) { throw new NoSuchElementException(); }
    return this.removeLastUnsafe();
  }

  public final short removeLastUnsafe() {
    // Only lowers the count; the value stays in its slot as spare capacity.
    return this._values[--this._size];
  }

  public final short removeUnsafeIndex(final int index) {
    final short value = this._values[index];
    // After decrementing, _size - index is the number of elements to the right of the removed one.
    // Example: size 5, index 1 gives size 4, and 3 values move from 2..4 to 1..3.
    System.arraycopy(this._values, index + 1, this._values, index, --this._size - index);
    return value;
  }

  public final boolean removeUnsafeValue(final short value) {
    // Because lastIndexOf is used, only the last occurrence is removed and earlier copies remain.
    final int index = this.lastIndexOf(value);
    if (index >= 0) {
      this.removeUnsafeIndex(index);
      return true;
    }
    return false;
  }

  public final void removeUnsafeVoid(final int index) {
    // When index is the last position, no shift is needed and only the count drops.
    if (index < --this._size) System.arraycopy(this._values, index + 1, this._values, index, this._size - index);
  }

  public final boolean removeValue(final short value) {
    if (this._size == 0) return false;
    return this.removeUnsafeValue(value);
  }

  public final void removeVoid(final int index) {
    if (index >= this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    this.removeUnsafeVoid(index);
  }

  public final short set(final int index, final short value) {
    if (index >= this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    return this.setUnsafe(index, value);
  }

  public final short setUnsafe(final int index, final short value) {
    final short old = this._values[index];
    this._values[index] = value;
    return old;
  }

  public final void setUnsafeVoid(final int index, final short value) {
    this._values[index] = value;
  }

  public final void setVoid(final int index, final short value) {
    if (index >= this._size || index < 0) { throw new IndexOutOfBoundsException(); }
    this.setUnsafeVoid(index, value);
  }

  /**
   * Each position is swapped with an index drawn over the positions not yet visited, [0, i].
   */
  public final void shuffle() {
    int i = this._size;
    while (i-- > 0)
      this.swapUnsafe(i, SimpleRnd.getNotLimitedUnsafe(i + 1));
  }

  public final void shuffle(final Random random) {
    int i = this._size;
    while (i-- > 0)
      this.swapUnsafe(i, random.nextInt(i + 1));
  }

  public final int size() {
    return this._size;
  }

  public final void sort() {
    // Sorts only the live prefix in ascending order and leaves the spare slots untouched.
    Arrays.sort(this._values, 0, this._size);
  }

  public final void swap(final int index1, final int index2) {
    if (index1 < 0 || index1 >= this._size) throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
    if (index2 < 0 || index2 >= this._size) throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
    this.swapUnsafe(index1, index2);
  }

  public final void swapUnsafe(final int index1, final int index2) {
    final short value = this._values[index1];
    this._values[index1] = this._values[index2];
    this._values[index2] = value;
  }

  public final short[] toArray() {
    // Allocates exactly size() slots, so the result does not share storage with the list.
    return this.toArray(new short[this._size]);
  }

  public final short[] toArray(final short[] array) {
    // The target needs at least size() slots or arraycopy throws IndexOutOfBoundsException; slots
    // past size() keep their old contents.
    System.arraycopy(this._values, 0, array, 0, this._size);
    return array;
  }

  public final short[] toArray(final short[] array, final int offset) {
    // The target needs offset + size() slots.
    System.arraycopy(this._values, 0, array, offset, this._size);
    return array;
  }

  @Override
  public final String toString() {
    if (this.isEmpty()) return "[]";
    final IncStringBuilder isb = new IncStringBuilder(128);
    isb.appendUnsafe('[');
    int i = this._size;
    while (i-- > 0) {
      isb.append(this._values[i]);
      if (i != 0) {
        isb.append(' ');
        isb.append(',');
      }
    }
    isb.append(']');
    return isb.toString();
  }

  public final void trimToSize() {
    // Shrinks the backing array to exactly size(); an empty list gets a zero-length array, and the
    // next add grows it to 2.
    if (this._values.length != this._size) {
      final short[] values = new short[this._size];
      System.arraycopy(this._values, 0, values, 0, this._size);
      this._values = values;
    }
  }
}
