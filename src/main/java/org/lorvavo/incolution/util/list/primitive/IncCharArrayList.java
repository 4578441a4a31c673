/*
 * Keeps a growable list of primitive chars in the array _values, where only the first _size slots
 * are elements. Checked methods validate an index or the size and then call *Unsafe versions that
 * assume bounds and room are already ensured. Appends from strings and builders reserve room with
 * ensureCapacity and then copy chars straight into the backing array at _size. The list can also
 * write its live chars into a StringBuilder, an IncStringBuilder or a String. Growth replaces the
 * array, so references from directArray go stale after any growing call.
 */
package org.lorvavo.incolution.util.list.primitive;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;
import org.lorvavo.incolution.util.list.procedure.primitive.IIncCharProcedure;

public final class IncCharArrayList implements Iterable<Character> {
	/**
	 * Chars at index _size and beyond are leftovers, not elements.
	 */
	char[] _values;
	/**
	 * Number of elements, and the slot the next append fills.
	 */
	int _size;

	/**
	 * Shares the enclosing list's _values and _size directly rather than holding a snapshot.
	 */
	private final class IncIterator implements Iterator<Character> {
		
		private int _off;
		
		@Override
		public final boolean hasNext() {
			return _off < _size;
		}

		@Override
		public final Character next() {
			return _values[_off++];
		}

		@Override
		public final void remove() {
			// Moves the cursor back to the element just returned and removes it, so iteration
			// continues with the element that shifted into its place.
			removeUnsafeVoid(--_off);
		}
	}

	public IncCharArrayList() {
		_values = new char[16];
	}
	
	/**
	 * When copy is false the caller's array becomes the storage. In either case _size stays 0, so
	 * the given chars serve as capacity only.
	 */
	public IncCharArrayList(char[] values, boolean copy) {
		if (copy) {
			_values = new char[values.length];
			System.arraycopy(values, 0, _values, 0, values.length);
		} else {
			_values = values;
		}
	}
	
	public IncCharArrayList(int initialCapacity) {
		_values = new char[initialCapacity];
	}
	
	public final boolean add(char value) {
		addLast(value);
		return true;
	}

	/**
	 * Accepts index == _size as an append.
	 */
	public final void add(int index, char value) {
		if (index <= _size && index >= 0) {
			addUnsafe(index, value);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public final boolean addAll(char[] array) {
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
	 * Reserves space for the whole collection, but null elements are not added, so fewer slots may
	 * be used.
	 */
	public final boolean addAll(Collection<Character> collection) {
		if (collection.isEmpty())
			return false;

		ensureCapacity(_size + collection.size());

		final Iterator<Character> iter = collection.iterator();
		while (iter.hasNext()) {
			final Character value = iter.next();
			if (value != null) 
				addLastUnsafe(value);
		}
		
		return true;
	}

	public final boolean addAll(IncArrayList<Character> list) {
		if (list.isEmpty())
			return false;

		ensureCapacity(_size + list.size());

		// Appends the source list in order and skips null entries.
		for (int i = 0; i < list.size(); i++) {
			final Character value = list.getUnsafe(i);
			if (value != null) {
				addLastUnsafe(value);
			}
		}

		return true;
	}
	
	public final boolean addAll(IncCharArrayList list) {
		if (list._size == 0)
			return false;

		ensureCapacity(_size + list._size);

		System.arraycopy(list._values, 0, _values, _size, list._size);

		_size += list._size;
		
		return true;
	}

	/**
	 * Grows if needed, then shifts every element one slot right before writing index 0.
	 */
	public final void addFirst(char value) {
		ensureCapacity(_size + 1);
		addFirstUnsafe(value);
	}
	
	public final void addFirstUnsafe(char value) {
		System.arraycopy(_values, 0, _values, 1, _size);
		_values[0] = value;
		_size++;
	}
	
	public final void addLast(char value) {
		ensureCapacity(_size + 1);
		addLastUnsafe(value);
	}
	
	public final void addLastUnsafe(char value) {
		_values[_size++] = value;
	}

	/**
	 * Caller must ensure 0 <= index <= _size. A full array is replaced by one of exactly _size + 1
	 * chars with the new char placed during the copy; otherwise the tail moves right in place.
	 */
	public final void addUnsafe(int index, char value) {
		final int spaceNeeded = _size + 1;
		if (_values.length < spaceNeeded) {
			final char[] values = new char[spaceNeeded];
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

	public final void append(char c) {
		addLast(c);
	}

	public final void append(IncStringBuilder isb) {
		if (isb.isEmpty())
			return;
		// Reserves room before getChars writes into _values at _size; the count is raised only
		// after the copy.
		ensureCapacity(_size + isb.length());
		isb.getChars(0, isb.length(), _values, _size);
		_size += isb.length();
	}
	
	public final void append(String str) {
		if (str.isEmpty())
			return;
		ensureCapacity(_size + str.length());
		// String.getChars copies chars [0, length) into _values starting at _size, so capacity
		// must already cover _size + length.
		str.getChars(0, str.length(), _values, _size);
		_size += str.length();
	}
	
	public final void append(StringBuilder sb) {
		if (sb.length() == 0)
			return;
		ensureCapacity(_size + sb.length());
		sb.getChars(0, sb.length(), _values, _size);
		_size += sb.length();
	}
	
	/**
	 * Appends only the live chars [0, _size) and returns the same builder.
	 */
	public final StringBuilder appendToIS(StringBuilder sb) {
		return sb.append(_values, 0, _size);
	}

	public final IncStringBuilder appendToISB(IncStringBuilder isb) {
		return isb.append(_values, 0, _size);
	}
	
	/**
	 * Leaves capacity and stale chars in place.
	 */
	public final void clear() {
		_size = 0;
	}
	
	public final boolean contains(char value) {
		int i = _size;
		while (i-- > 0) {
			if (value == _values[i]) 
				return true;
		}
		return false;
	}
	
	/**
	 * Exposes the live array, including unused capacity past size().
	 */
	public final char[] directArray() {
		return _values;
	}

	/**
	 * Doubles the requested capacity: a request of 20 against length 16 yields 40. When the shift
	 * overflows so that it is not larger than the request, exactly the request is used.
	 */
	public final void ensureCapacity(int capacity) {
		if (_values.length < capacity) {
			final int newCapacity = capacity << 1;
			final char[] values = new char[newCapacity > capacity ? newCapacity : capacity];
			System.arraycopy(_values, 0, values, 0, _size);
			_values = values;
		}
	}

	public final int firstIndexOf(char value) {
		for (int i = 0; i < _size; ++i) {
			if (value == _values[i]) 
				return i;
		}
		return -1;
	}

	/**
	 * Runs from the last element to the first and stops at the first false, which it returns. An
	 * empty list returns true.
	 */
	public final boolean forEach(IIncCharProcedure procedure) {
		int i = _size;
		while (i-- > 0) {
			if (!procedure.execute(_values[i])) {
				return false;
			}
		}
		return true;
	}
	
	public final char get(int index) {
		if (index < _size && index >=0 ) {
			return getUnsafe(index);
		} 
		throw new IndexOutOfBoundsException();
	}

	public final char getUnsafe(int index) {
		return _values[index];
	}
	
	/**
	 * Same as lastIndexOf: the highest matching index, or -1.
	 */
	public final int indexOf(char value) {
		return lastIndexOf(value);
	}

	public boolean isEmpty() {
		return _size == 0;
	}

	@Override
	public final Iterator<Character> iterator() {
		return new IncIterator();
	}

	public final int lastIndexOf(char value) {
		int i = _size;
		while (i-- > 0) {
			if (value == _values[i]) 
				return i;
		}
		return -1;
	}

	public final char removeFirst() {
		if (_size == 0) {
			throw new NoSuchElementException();
		}
		return removeFirstUnsafe();
	}

	/**
	 * Needs a non-empty list; after the decrement, _size is also the number of chars shifted left.
	 */
	public final char removeFirstUnsafe() {
		final char value = _values[0];
		System.arraycopy(_values, 1, _values, 0, --_size);
		return value;
	}

	public final char removeIndex(int index) {
		if (index < _size && index >= 0) {
			return removeUnsafeIndex(index);
		}
		throw new IndexOutOfBoundsException();
	}

	public final char removeLast() {
		if (_size == 0) {
			throw new NoSuchElementException();
		}
		return removeLastUnsafe();
	}

	/**
	 * Just lowers the count; the char is not cleared.
	 */
	public final char removeLastUnsafe() {
		return _values[--_size];
	}

	public final char removeUnsafeIndex(int index) {
		final char value = _values[index];
		// After the decrement, _size - index is the number of chars that follow the removed one.
		System.arraycopy(_values, index + 1, _values, index, --_size - index); 
		return value;
	}
	
	/**
	 * lastIndexOf picks the last occurrence, so among duplicates the highest index is removed.
	 */
	public final boolean removeUnsafeValue(char value) {
		final int index = lastIndexOf(value);
		if (index >= 0) {
			removeUnsafeIndex(index);
			return true;
		}
		return false;
	}
	
	/**
	 * When index is the last element, the decrement alone removes it and no copy runs.
	 */
	public final void removeUnsafeVoid(int index) {
		if (index < --_size) {
			System.arraycopy(_values, index + 1, _values, index, _size - index); 
		}
	}
	
	public final boolean removeValue(char value) {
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

	public final char set(int index, char value) {
		if (index < _size && index >=0 ) {
			return setUnsafe(index, value);
		}
		throw new IndexOutOfBoundsException();
	}
	
	/**
	 * Returns the char that was replaced.
	 */
	public final char setUnsafe(int index, char value) {
		final char old = _values[index];
		
		_values[index] = value;

		return old;
	}
	
	public final void setUnsafeVoid(int index, char value) {
		_values[index] = value;
	}

	public final void setVoid(int index, char value) {
		if (index < _size && index >=0 ) {
			setUnsafeVoid(index, value);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public final void shuffle() {
		int i = _size;
		while (i-- > 0) {
			// Each position is swapped with a position drawn from the unswapped prefix [0, i].
			swapUnsafe(i, SimpleRnd.getNotLimitedUnsafe(i + 1));
		}
	}

	/**
	 * nextInt(i + 1) picks from [0, i], giving a Fisher–Yates shuffle from the end.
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
	 * Sorts only the first _size chars by numeric code value.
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
	
	/**
	 * Does no bounds checks; equal indices leave the list unchanged.
	 */
	public final void swapUnsafe(int index1, int index2) {
		final char value = _values[index1];
		_values[index1] = _values[index2];
		_values[index2] = value;
	}

	public final char[] toArray() {
		return toArray(new char[_size]);
	}
	
	/**
	 * The target must hold at least _size chars; nothing beyond _size is touched.
	 */
	public final char[] toArray(char[] array) {
		System.arraycopy(_values, 0, array, 0, _size);
		return array;
	}
	
	/**
	 * Writes the elements starting at offset, which needs offset + _size <= array.length.
	 */
	public final char[] toArray(char[] array, int offset) {
		System.arraycopy(_values, 0, array, offset, _size);
		return array;
	}
	
	public final StringBuilder toIS() {
		// The builder starts with capacity for exactly the live chars.
		StringBuilder sb = new StringBuilder(_size);
		return sb.append(_values, 0, _size);
	}
	
	public final IncStringBuilder toISB() {
		return new IncStringBuilder(_values, 0, _size);
	}
	
	@Override
	public final String toString() {
		// Builds a String from the live chars [0, _size) only.
		return new String(_values, 0, _size);
	}

	/**
	 * Reallocates to exactly _size chars. An empty list ends with a zero-length array, so the next
	 * append must grow it.
	 */
	public final void trimToSize() {
		if (_values.length != _size) { 
			char[] values = new char[_size];
			System.arraycopy(_values, 0, values, 0, _size);
			_values = values;
		}
	}

}
