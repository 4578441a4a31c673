/*
 * Keeps a growable list of primitive bytes in the array _values, where only the first _size slots
 * are elements and the rest is spare capacity. Each checked method tests the index or the size and
 * then calls its *Unsafe counterpart, which assumes the caller has already checked bounds and
 * capacity. Bulk and single appends grow storage through ensureCapacity before they write. The
 * inner iterator and directArray both work on the same live array and count. Any growth replaces
 * the array.
 */
package org.lorvavo.incolution.util.list.primitive;

import gnu.trove.procedure.TByteProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;

public final class IncByteArrayList implements Iterable<Byte> {
	/**
	 * Only indices [0, _size) hold elements. Slots past _size keep whatever bytes earlier removals
	 * or clear left there.
	 */
	byte[] _values;
	/**
	 * Counts the elements and is also the index where the next append is written.
	 */
	int _size;

	/**
	 * Reads _values and _size from the enclosing list on every call, so it sees changes made to
	 * the list between calls.
	 */
	private final class IncIterator implements Iterator<Byte> {
		
		private int _off;
		
		@Override
		public final boolean hasNext() {
			return _off < _size;
		}

		@Override
		public final Byte next() {
			return _values[_off++];
		}

		@Override
		public final void remove() {
			// Steps the cursor back onto the element just returned and removes it. The next call
			// to next then returns the element that shifted into that slot.
			removeUnsafeVoid(--_off);
		}
	}

	public IncByteArrayList() {
		_values = new byte[16];
	}
	
	/**
	 * With copy true the list gets its own array of exactly values.length; with copy false it uses
	 * the caller's array. In both cases _size stays 0, so the array acts as capacity, not as
	 * contents.
	 */
	public IncByteArrayList(byte[] values, boolean copy) {
		if (copy) {
			_values = new byte[values.length];
			System.arraycopy(values, 0, _values, 0, values.length);
		} else {
			_values = values;
		}
	}
	
	public IncByteArrayList(int initialCapacity) {
		_values = new byte[initialCapacity];
	}
	
	public final boolean add(byte value) {
		addLast(value);
		return true;
	}

	/**
	 * An index equal to _size is accepted and appends at the end.
	 */
	public final void add(int index, byte value) {
		if (index <= _size && index >= 0) {
			addUnsafe(index, value);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Grows once for the whole array, then copies it in bulk. It returns false only when the array
	 * is empty.
	 */
	public final boolean addAll(byte[] array) {
		int lenght = array.length;
		if (lenght == 0)
			return false;
		
		final int newSize = _size + lenght;
		ensureCapacity(newSize);
		
		System.arraycopy(array, 0, _values, _size, lenght);
		
		_size = newSize;
		
		return true;
	}

	/**
	 * Room is reserved for every element, nulls included. Nulls are then skipped, so the list can
	 * grow by less than collection.size().
	 */
	public final boolean addAll(Collection<Byte> collection) {
		if (collection.isEmpty())
			return false;

		ensureCapacity(_size + collection.size());

		final Iterator<Byte> iter = collection.iterator();
		while (iter.hasNext()) {
			final Byte value = iter.next();
			if (value != null) 
				addLastUnsafe(value);
		}
		
		return true;
	}

	public final boolean addAll(IncArrayList<Byte> list) {
		if (list.isEmpty())
			return false;

		ensureCapacity(_size + list.size());

		// Null entries are skipped, which can leave spare capacity unused.
		for (int i = 0; i < list.size(); i++) {
			final Byte value = list.getUnsafe(i);
			if (value != null) {
				addLastUnsafe(value);
			}
		}

		return true;
	}
	
	public final boolean addAll(IncByteArrayList list) {
		if (list._size == 0)
			return false;

		ensureCapacity(_size + list._size);

		System.arraycopy(list._values, 0, _values, _size, list._size);

		_size += list._size;
		
		return true;
	}

	public final void addFirst(byte value) {
		ensureCapacity(_size + 1);
		addFirstUnsafe(value);
	}
	
	/**
	 * Needs room for one more element. It shifts all _size elements right by one, so the cost
	 * grows with the size.
	 */
	public final void addFirstUnsafe(byte value) {
		System.arraycopy(_values, 0, _values, 1, _size);
		_values[0] = value;
		_size++;
	}
	
	public final void addLast(byte value) {
		ensureCapacity(_size + 1);
		addLastUnsafe(value);
	}
	
	public final void addLastUnsafe(byte value) {
		_values[_size++] = value;
	}

	/**
	 * Needs 0 <= index <= _size. When the array is full it allocates exactly _size + 1 slots and
	 * copies around the gap in one pass. For example, full [a,b,c] with x inserted at 1 gives a
	 * length-4 array [a,x,b,c]. Otherwise it shifts the tail right in place.
	 */
	public final void addUnsafe(int index, byte value) {
		final int spaceNeeded = _size + 1;
		if (_values.length < spaceNeeded) {
			final byte[] values = new byte[spaceNeeded];
			System.arraycopy(_values, 0, values, 0, index);
			values[index] = value;
			System.arraycopy(_values, index, values, index + 1, _size - index);
			_values = values;
		} else {
			System.arraycopy(_values, index, _values, index + 1, _size - index);
			_values[index] = value;
		}
		
		_size = spaceNeeded;
	}
	
	/**
	 * Only resets the count; the capacity and the old bytes stay.
	 */
	public final void clear() {
		_size = 0;
	}
	
	public final boolean contains(byte value) {
		int i = _size;
		while (i-- > 0) {
			if (value == _values[i]) 
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the live backing array, which may be longer than size(). Writes to it show up in the
	 * list until a later growth replaces the array.
	 */
	public final byte[] directArray() {
		return _values;
	}

	/**
	 * Allocates twice the requested capacity. For example, a request of 17 against length 16 gives
	 * 34. If the doubling overflows to a value no larger than the request, it allocates exactly
	 * the request. Only the _size live elements are copied.
	 */
	public final void ensureCapacity(int capacity) {
		if (_values.length < capacity) {
			final int newCapacity = capacity << 1;
			final byte[] values = new byte[newCapacity > capacity ? newCapacity : capacity];
			System.arraycopy(_values, 0, values, 0, _size);
			_values = values;
		}
	}

	public final int firstIndexOf(byte value) {
		for (int i = 0; i < _size; ++i) {
			if (value == _values[i]) 
				return i;
		}
		return -1;
	}

	/**
	 * Visits elements from last to first. It returns false as soon as the procedure returns false,
	 * and true after visiting all of them, which includes an empty list.
	 */
	public final boolean forEach(TByteProcedure procedure) {
		int i = _size;
		while (i-- > 0) {
			if (!procedure.execute(_values[i])) {
				return false;
			}
		}
		return true;
	}
	
	public final byte get(int index) {
		if (index < _size && index >=0 ) {
			return getUnsafe(index);
		} 
		throw new IndexOutOfBoundsException();
	}

	public final byte getUnsafe(int index) {
		return _values[index];
	}
	
	/**
	 * Delegates to lastIndexOf, so with duplicates it reports the highest index.
	 */
	public final int indexOf(byte value) {
		return lastIndexOf(value);
	}

	public boolean isEmpty() {
		return _size == 0;
	}

	@Override
	public final Iterator<Byte> iterator() {
		return new IncIterator();
	}

	public final int lastIndexOf(byte value) {
		int i = _size;
		while (i-- > 0) {
			if (value == _values[i]) 
				return i;
		}
		return -1;
	}

	public final byte removeFirst() {
		if (_size == 0) {
			throw new NoSuchElementException();
		}
		return removeFirstUnsafe();
	}

	/**
	 * Needs _size > 0. The pre-decremented size is the number of elements shifted left.
	 */
	public final byte removeFirstUnsafe() {
		final byte value = _values[0];
		System.arraycopy(_values, 1, _values, 0, --_size);
		return value;
	}

	public final byte removeIndex(int index) {
		if (index < _size && index >= 0) {
			return removeUnsafeIndex(index);
		}
		throw new IndexOutOfBoundsException();
	}

	public final byte removeLast() {
		if (_size == 0) {
			throw new NoSuchElementException();
		}
		return removeLastUnsafe();
	}

	/**
	 * Only lowers the count; the byte stays in the array.
	 */
	public final byte removeLastUnsafe() {
		return _values[--_size];
	}
	
	public final byte removeUnsafeIndex(int index) {
		final byte value = _values[index];
		System.arraycopy(_values, index + 1, _values, index, --_size - index); 
		return value;
	}
	
	/**
	 * Removes the last occurrence of the value, as found by lastIndexOf.
	 */
	public final boolean removeUnsafeValue(byte value) {
		final int index = lastIndexOf(value);
		if (index >= 0) {
			removeUnsafeIndex(index);
			return true;
		}
		return false;
	}
	
	/**
	 * Decrements first, so removing the final element moves nothing. For example, with size 3 and
	 * index 2, _size becomes 2 and the test 2 < 2 skips the copy.
	 */
	public final void removeUnsafeVoid(int index) {
		if (index < --_size) {
			System.arraycopy(_values, index + 1, _values, index, _size - index); 
		}
	}
	
	public final boolean removeValue(byte value) {
		if (_size == 0)
			return false;
		return removeUnsafeValue(value);
	}

	public final void removeVoid(int index) {
		if (index < _size && index >= 0) {
			removeUnsafeVoid(index);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public final int set(int index, byte value) {
		if (index < _size && index >=0 ) {
			return setUnsafe(index, value);
		}
		throw new IndexOutOfBoundsException();
	}
	
	/**
	 * Returns the previous byte, widened to int.
	 */
	public final int setUnsafe(int index, byte value) {
		final int old = _values[index];
		
		_values[index] = value;

		return old;
	}
	
	public final void setUnsafeVoid(int index, byte value) {
		_values[index] = value;
	}

	public final void setVoid(int index, byte value) {
		if (index < _size && index >=0 ) {
			setUnsafeVoid(index, value);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public final void shuffle() {
		int i = _size;
		while (i-- > 0) {
			// Swaps each position with a position in the unswapped prefix [0, i].
			swapUnsafe(i, SimpleRnd.getNotLimitedUnsafe(i + 1));
		}
	}

	/**
	 * random.nextInt(i + 1) lies in [0, i], so each position from the end is swapped with a
	 * uniformly chosen index in the unswapped prefix (Fisher–Yates).
	 */
	public final void shuffle(Random random) {
		int i = _size;
		while (i-- > 0) {
			swapUnsafe(i, random.nextInt(i + 1));
		}
	}
	
	public final int size() {
		return _size;
	}

	/**
	 * Sorts only the live prefix, in signed order, so -128 comes first.
	 */
	public final void sort() {
		Arrays.sort(_values, 0, _size);
	}

	public final void swap(int index1, int index2) {
		if (index1 < 0 || index1 >= _size)
			throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
		if (index2 < 0 || index2 >= _size)
			throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
		
		swapUnsafe(index1, index2);
	}
	
	public final void swapUnsafe(int index1, int index2) {
		final byte value = _values[index1];
		_values[index1] = _values[index2];
		_values[index2] = value;
	}

	public final byte[] toArray() {
		return toArray(new byte[_size]);
	}
	
	/**
	 * The array must have length >= _size. Slots beyond _size are left unchanged and nothing is
	 * allocated.
	 */
	public final byte[] toArray(byte[] array) {
		System.arraycopy(_values, 0, array, 0, _size);
		return array;
	}
	
	public final byte[] toArray(byte[] array, int offset) {
		System.arraycopy(_values, 0, array, offset, _size);
		return array;
	}
	
	@Override
	public final String toString() {
		// The loop below emits elements from last to first, with a space and a comma written after
		// every element except index 0.
		if (isEmpty())
			return "[]";
		
		final IncStringBuilder isb = new IncStringBuilder(128);

		isb.appendUnsafe('[');
		int i = _size;
		while (i-- > 0) {
			isb.append(_values[i]);
			if (i != 0) {
				isb.append(' ');
				isb.append(',');
			}
		}
		isb.append(']');

		return isb.toString();
	}

	/**
	 * Shrinks the array to exactly _size. An empty list gets a zero-length array, and a later add
	 * then grows it through ensureCapacity.
	 */
	public final void trimToSize() {
		if (_values.length != _size) { 
			byte[] values = new byte[_size];
			System.arraycopy(_values, 0, values, 0, _size);
			_values = values;
		}
	}

}
