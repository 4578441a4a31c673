/*
 * An array-backed list whose checked methods validate a position or emptiness, throwing
 * IndexOutOfBoundsException or NoSuchElementException, and then hand over to the matching Unsafe
 * method that does the array work. Growth goes only through ensureCapacity, which the checked
 * adders, addUnsafe and addAll call before shifting elements. The inner iterator reads and writes
 * _values and _size directly and inserts and removes through addUnsafe and removeUnsafeVoid, so
 * the list and any open iterator always see the same state.
 */
package org.lorvavo.incolution.util.list;

import gnu.trove.procedure.TObjectProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.lorvavo.incolution.util.list.procedure.IIncVoidProcedure;

/**
 * Array-backed list. Only the first _size slots of _values are elements. The checked methods
 * follow the rules of IncLinkedList; addFirstUnsafe and addLastUnsafe skip the capacity check, as
 * the primitive lists do.
 */
public final class IncArrayList<E> extends IIncList<E>
{
	/**
	 * Its length is the capacity. With the sharing constructor it is the caller's array until
	 * ensureCapacity or trimToSize replaces it.
	 */
	E[] _values;

	/**
	 * One cursor serves iterator() and listIterator(). _last is the index of the element the last
	 * next() or previous() returned, or -1 after add or remove.
	 */
	private final class IncListIterator implements ListIterator<E>
	{
		/**
		 * Ranges from 0 to _size and is the index the next call to next() would return.
		 */
		private int _nextIndex;
		private int _last = -1;

		private IncListIterator(final int index)
		{
			_nextIndex = index;
		}

		@Override
		public final void add(final E value)
		{
			// The cursor moves past the new element, so a following next() returns the element
			// that was at the cursor before the insert.
			addUnsafe(_nextIndex++, value);
			_last = -1;
		}

		@Override
		public final boolean hasNext()
		{
			return _nextIndex < _size;
		}

		@Override
		public final boolean hasPrevious()
		{
			return _nextIndex != 0;
		}

		@Override
		public final E next()
		{
			if (_nextIndex >= _size)
			{
				throw new NoSuchElementException();
			}
			// For [a, b] with the cursor at 0, this sets _last to 0, moves the cursor to 1 and
			// returns a.
			_last = _nextIndex++;
			return _values[_last];
		}

		@Override
		public final int nextIndex()
		{
			return _nextIndex;
		}

		@Override
		public final E previous()
		{
			if (_nextIndex == 0)
			{
				throw new NoSuchElementException();
			}
			// The cursor is decremented first, so from 2 this returns index 1 and leaves the
			// cursor on it.
			_last = --_nextIndex;
			return _values[_last];
		}

		@Override
		public final int previousIndex()
		{
			return _nextIndex - 1;
		}

		@Override
		public final void remove()
		{
			// Throws if remove is called twice, or after add, with no next() or previous() in
			// between.
			if (_last < 0)
			{
				throw new IllegalStateException();
			}
			removeUnsafeVoid(_last);
			// After next() the removed element lay before the cursor; after previous() it is the
			// one the cursor points at, so the index stays.
			if (_last < _nextIndex)
			{
				// After next() returned index 1, the cursor is 2. It becomes 1, so next() returns
				// the element that shifted down into slot 1.
				_nextIndex--;
			}
			_last = -1;
		}

		@Override
		public final void set(final E value)
		{
			if (_last < 0)
			{
				throw new IllegalStateException();
			}
			// _last is not reset, so set may be repeated until an add or remove.
			_values[_last] = value;
		}
	}

	@SuppressWarnings("unchecked")
	public IncArrayList(final int initialCapacity)
	{
		// A capacity of 0 is allowed: the first add asks for 1 and gets 2.
		_values = (E[])new Object[initialCapacity];
	}

	/**
	 * The list holds the given values. With copy false it works on the caller's array until the
	 * first resize, so writes through either one are visible to the other.
	 */
	public IncArrayList(final E[] values, final boolean copy)
	{
		// With copy false, the list and the caller share one array.
		_values = copy ? values.clone() : values;
		// The array is full, so the first add resizes it, and from then on the caller's array is
		// no longer shared.
		_size = values.length;
	}

	@Override
	public final boolean add(final E value)
	{
		addLast(value);

		return true;
	}

	@Override
	public final void add(final int pos, final E value)
	{
		// pos equal to _size is allowed and appends.
		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		addUnsafe(pos, value);
	}

	@Override
	public final boolean addAll(final Collection<? extends E> values)
	{
		// A null or empty collection leaves the list unchanged and returns false.
		if (values == null || values.isEmpty())
		{
			return false;
		}

		return addAll(_size, values);
	}

	@Override
	public final boolean addAll(final E[] values)
	{
		final int cnt = values.length;
		if (cnt == 0)
		{
			return false;
		}

		ensureCapacity(_size + cnt);
		System.arraycopy(values, 0, _values, _size, cnt);
		_size += cnt;

		return true;
	}

	@Override
	public final boolean addAll(final IIncList<? extends E> values)
	{
		// The cast selects the Collection overload, so this call does not resolve back to itself.
		return addAll((Collection<? extends E>)values);
	}

	@Override
	public final boolean addAll(final int pos, final Collection<? extends E> values)
	{
		// Emptiness is tested before pos, so an empty collection with a bad position returns false
		// instead of throwing.
		if (values.isEmpty())
		{
			return false;
		}

		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		// The snapshot is taken before any shifting, so passing this list itself inserts a copy of
		// its old contents.
		final Object[] added = values.toArray();
		final int cnt = added.length;
		ensureCapacity(_size + cnt);
		// Example: with _size 3, pos 1 and cnt 2, slots 1 and 2 move to 3 and 4, the added values
		// fill 1 and 2, and _size becomes 5.
		System.arraycopy(_values, pos, _values, pos + cnt, _size - pos);
		System.arraycopy(added, 0, _values, pos, cnt);
		_size += cnt;

		return true;
	}

	@Override
	public final void addFirst(final E value)
	{
		ensureCapacity(_size + 1);
		addFirstUnsafe(value);
	}

	@Override
	public final void addFirstUnsafe(final E value)
	{
		// The caller must leave room for one more element, or arraycopy throws.
		System.arraycopy(_values, 0, _values, 1, _size);
		_values[0] = value;
		_size++;
	}

	@Override
	public final void addLast(final E value)
	{
		ensureCapacity(_size + 1);
		addLastUnsafe(value);
	}

	@Override
	public final void addLastUnsafe(final E value)
	{
		_values[_size++] = value;
	}

	@Override
	public final void addUnsafe(final int pos, final E value)
	{
		// Despite its name, this method grows the array. Only the position check is left to the
		// caller.
		ensureCapacity(_size + 1);
		System.arraycopy(_values, pos, _values, pos + 1, _size - pos);
		_values[pos] = value;
		_size++;
	}

	@Override
	public final boolean contains(final Object value)
	{
		return indexOf(value) >= 0;
	}

	@Override
	public final void ensureCapacity(final int capacity)
	{
		if (_values.length < capacity)
		{
			// Doubles the requested capacity, as IncIntArrayList does, and falls back to the
			// exact request when the shift overflows.
			final int newCapacity = capacity << 1;
			// Example: a length of 4 that needs 5 grows to 10.
			_values = Arrays.copyOf(_values, newCapacity > capacity ? newCapacity : capacity);
		}
	}

	@Override
	public final boolean forEach(final TObjectProcedure<E> procedure)
	{
		// Stops at the first false and returns false. An empty list returns true.
		for (int i = 0; i < _size; i++)
		{
			if (!procedure.execute(_values[i]))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final void forEach(final IIncVoidProcedure<E> procedure)
	{
		for (int i = 0; i < _size; i++)
		{
			procedure.execute(_values[i]);
		}
	}

	@Override
	public final E get(final int pos)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return _values[pos];
	}

	@Override
	public final E getUnsafe(final int pos)
	{
		// Checks only the array bounds, so a slot between _size and the capacity is returned
		// instead of rejected.
		return _values[pos];
	}

	@Override
	public final int indexOf(final Object value)
	{
		for (int i = 0; i < _size; i++)
		{
			// A null argument matches only null slots. Otherwise equals is called on the argument,
			// not on the element.
			if (value == null ? _values[i] == null : value.equals(_values[i]))
			{
				return i;
			}
		}

		return -1;
	}

	@Override
	public final boolean isArrayList()
	{
		return true;
	}

	@Override
	public final boolean isLinkedList()
	{
		return false;
	}

	@Override
	public final Iterator<E> iterator()
	{
		return new IncListIterator(0);
	}

	@Override
	public final int lastIndexOf(final Object value)
	{
		int i = _size;
		// Scans from the end, so the first match found is the last occurrence.
		while (--i >= 0)
		{
			if (value == null ? _values[i] == null : value.equals(_values[i]))
			{
				return i;
			}
		}

		return -1;
	}

	@Override
	public final ListIterator<E> listIterator()
	{
		return new IncListIterator(0);
	}

	@Override
	public final ListIterator<E> listIterator(final int pos)
	{
		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return new IncListIterator(pos);
	}

	@Override
	public final E remove(final int pos)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return removeUnsafe(pos);
	}

	@Override
	public final boolean remove(final Object value)
	{
		return removeUnsafe(value);
	}

	@Override
	public final boolean removeAll(final Collection<?> values)
	{
		if (values.isEmpty())
		{
			return false;
		}

		boolean removed = false;
		// Each entry removes at most one match, its first occurrence: removing {a} from [a, a]
		// leaves [a].
		for (final Object value : values)
		{
			if (remove(value))
			{
				removed = true;
			}
		}

		return removed;
	}

	@Override
	public final E removeFirst()
	{
		if (_size == 0)
		{
			throw new NoSuchElementException();
		}
		return removeFirstUnsafe();
	}

	@Override
	public final E removeFirstUnsafe()
	{
		return removeUnsafe(0);
	}

	@Override
	public final E removeLast()
	{
		if (_size == 0)
		{
			throw new NoSuchElementException();
		}
		return removeLastUnsafe();
	}

	@Override
	public final E removeLastUnsafe()
	{
		return removeUnsafe(_size - 1);
	}

	@Override
	public final E removeUnsafe(final int pos)
	{
		// The value is read before the shift overwrites its slot.
		final E value = _values[pos];
		removeUnsafeVoid(pos);
		return value;
	}

	@Override
	public final boolean removeUnsafe(final Object value)
	{
		final int pos = indexOf(value);
		if (pos < 0)
		{
			return false;
		}

		removeUnsafeVoid(pos);
		return true;
	}

	@Override
	public final void removeUnsafeVoid(final int pos)
	{
		// _size is decremented first, so the copy length is the count of elements after pos. With
		// _size 4 and pos 1, slots 2 and 3 move to 1 and 2.
		System.arraycopy(_values, pos + 1, _values, pos, --_size - pos);
		// The freed slot is cleared so the list keeps no reference to the removed element.
		_values[_size] = null;
	}

	@Override
	public final void removeVoid(final int pos)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		removeUnsafeVoid(pos);
	}

	@Override
	public final boolean retainAll(final Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final E set(final int pos, final E value)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return setUnsafe(pos, value);
	}

	@Override
	public final E setUnsafe(final int pos, final E value)
	{
		final E old_value = _values[pos];
		_values[pos] = value;
		return old_value;
	}

	@Override
	public final void setUnsafeVoid(final int pos, final E value)
	{
		_values[pos] = value;
	}

	@Override
	public final void setVoid(final int pos, final E value)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		setUnsafeVoid(pos, value);
	}

	@Override
	public final Object[] toArray()
	{
		// Returns a new Object[] holding only the elements, separate from the backing array.
		return Arrays.copyOf(_values, _size, Object[].class);
	}

	/**
	 * Like IncLinkedList, a shorter array is replaced by a new one and a longer one keeps its
	 * trailing slots.
	 */
	@Override
	public final <T> T[] toArray(final T[] values)
	{
		// Arrays.copyOf keeps the runtime component type of the array passed in.
		return toArray(values.length < _size ? Arrays.copyOf(values, _size) : values, 0);
	}

	@Override
	public final <T> T[] toArray(final T[] values, final int offset)
	{
		// No checks of its own: arraycopy throws if offset plus _size overruns the array or if an
		// element does not fit its component type.
		System.arraycopy(_values, 0, values, offset, _size);
		return values;
	}

	@Override
	public final void trimToSize()
	{
		if (_values.length != _size)
		{
			// After trimming, the next add has to resize again.
			_values = Arrays.copyOf(_values, _size);
		}
	}
}
