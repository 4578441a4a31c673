/*
 * Keeps a doubly linked list of values between two fixed sentinel nodes, _start and _end, so
 * inserts and removals relink neighbours without null checks. Positional calls walk forward from
 * _start through getNode, taking pos+1 steps. The public checked methods test bounds before
 * handing off to their Unsafe twins. Single-element inserts at the front, at the end, at a
 * position or through a list iterator run under _lock, which starts as a lock that does nothing
 * and can be swapped once by setShared. Both iterators read and relink the same nodes and _size
 * that the list methods change.
 */
package org.lorvavo.incolution.util.list;

import gnu.trove.procedure.TObjectProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.lorvavo.incolution.util.list.procedure.IIncVoidProcedure;

public final class IncLinkedList<E> extends IIncList<E>
{
	/**
	 * One shared instance marks an unshared list; setShared compares against it by identity to
	 * tell whether a real lock is already in place.
	 */
	private static final NullLock STATIC_NULL_LOCK = new NullLock();
	/**
	 * Sentinel after the last element; its _next points to itself, and it is the node
	 * getNode(_size) reaches.
	 */
	final IncNode<E> _end;
	/**
	 * Sentinel before the first element; getNode starts here and steps pos+1 times, so position 0
	 * is _start._next.
	 */
	final IncNode<E> _start = new IncNode<E>();
	/**
	 * Lock taken by the single-element insert methods; setShared replaces it at most once.
	 */
	private Lock _lock;

	/**
	 * Lock that does nothing; used while the list is not shared.
	 */
	private final static class NullLock implements Lock
	{
		/**
		 * Creates an instance.
		 */
		NullLock()
		{
		}

		@Override
		public final void lock()
		{
		}

		@Override
		public final void lockInterruptibly() throws InterruptedException
		{
		}

		@Override
		public final boolean tryLock()
		{
			// Reports success without waiting, so callers that try to lock proceed at once.
			return true;
		}

		@Override
		public final boolean tryLock(final long timeout,
			final TimeUnit unit) throws InterruptedException
		{
			return true;
		}

		@Override
		public final void unlock()
		{
		}

		@Override
		public final Condition newCondition()
		{
			// A lock that never blocks has nothing to wait on, so no condition is offered.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Forward iterator whose _cur is the node last returned, starting at _start; hasNext stops
	 * when the following node is _end.
	 */
	private final class IncIterator implements Iterator<E>
	{
		protected IncNode<E> _cur;

		private IncIterator()
		{
			_cur = _start;
		}

		@Override
		public final boolean hasNext()
		{
			return _cur._next != _end;
		}

		@Override
		public final E next()
		{
			_cur = _cur._next;
			return _cur._value;
		}

		@Override
		public final void remove()
		{
			// The predecessor is saved before removeNode resets the removed node's links to the
			// sentinels; stepping back to it lets the next call to next() reach the node that
			// followed the removed one.
			final IncNode<E> prev = _cur._prev;
			IncLinkedList.this.removeNode(_cur);
			_cur = prev;
		}
	}

	/**
	 * Tracks _next (the node next() would return), _cur (the node last returned by next or
	 * previous, or null after add or remove) and _nextIndex, which is compared with _size instead
	 * of checking for the sentinels.
	 */
	private final class IncListIterator implements ListIterator<E>
	{
		protected IncNode<E> _cur;
		protected IncNode<E> _next;
		private int _nextIndex;

		/**
		 * @param next node returned by the first call to next()
		 * @param index index of that node
		 */
		private IncListIterator(final IncNode<E> next, final int index)
		{
			_next = next;
			_nextIndex = index;
		}

		@Override
		public final void add(final E value)
		{
			final Lock lock = IncLinkedList.this._lock;
			lock.lock();
			try
			{
				IncLinkedList.this.addNodeBefore(_next, value);
			}
			finally
			{
				lock.unlock();
			}
			// The new node sits before _next, so the cursor moves past it; clearing _cur makes a
			// following remove or set throw, as the ListIterator contract requires.
			_nextIndex++;
			_cur = null;
		}

		@Override
		public final boolean hasNext()
		{
			return _nextIndex != _size;
		}

		@Override
		public final boolean hasPrevious()
		{
			return _nextIndex != 0;
		}

		@Override
		public final E next()
		{
			if (_nextIndex == _size)
			{
				throw new java.util.NoSuchElementException();
			}
			_cur = _next;
			_next = _next._next;
			_nextIndex++;
			return _cur._value;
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
				throw new java.util.NoSuchElementException();
			}
			_nextIndex--;
			// Moving back makes the returned node also the new _next, so _next == _cur marks that
			// the last move was previous(); remove relies on this.
			_next = _next._prev;
			_cur = _next;
			return _cur._value;
		}

		@Override
		public final int previousIndex()
		{
			return _nextIndex - 1;
		}

		@Override
		public final void remove()
		{
			if (_cur == null)
			{
				throw new java.lang.IllegalStateException();
			}
			// After previous() the removed node was _next, so _next advances and the index stays;
			// after next() it lies before the cursor, so the index drops. Example: on [a,b,c]
			// after next() twice, _nextIndex 2 becomes 1 once b is gone.
			if (_next == _cur)
			{
				_next = _next._next;
			}
			else
			{
				_nextIndex--;
			}
			IncLinkedList.this.removeNode(_cur);
			_cur = null;
		}

		@Override
		public final void set(final E value)
		{
			if (_cur == null)
			{
				throw new java.lang.IllegalStateException();
			}
			_cur._value = value;
		}
	}

	public IncLinkedList()
	{
		_end = new IncNode<E>();

		// Each sentinel links to the other, with _start._prev and _end._next pointing to
		// themselves, so an empty list has _start._next == _end.
		_start._prev = _start;
		_start._next = _end;
		_end._prev = _start;
		_end._next = _end;

		_lock = STATIC_NULL_LOCK;
	}

	public final void setShared()
	{
		// Uses a new ReentrantLock; throws IllegalStateException if the list is already shared.
		setShared(new ReentrantLock());
	}

	public final void setShared(final Lock lockImpl)
	{
		// Locks the current lock, not the new one; each add unlocks the lock it took, so one that
		// began on the no-op lock finishes on it. A second call throws instead of swapping a live
		// lock.
		final Lock lock = _lock;
		lock.lock();
		try
		{
			if (lock != STATIC_NULL_LOCK)
			{
				throw new IllegalStateException("You may not set the list shared twice");
			}
			_lock = lockImpl;
		}
		finally
		{
			lock.unlock();
		}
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
		// pos may equal _size, which inserts before _end, i.e. appends.
		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		addUnsafe(pos, value);
	}

	@Override
	public final boolean addAll(final Collection<? extends E> values)
	{
		if (values == null || values.isEmpty())
		{
			return false;
		}

		// Appends by chaining new nodes after the current last node, then closes the chain onto
		// _end once. With an empty collection returned early, cur is always a new node at the end.
		// Takes values.size() elements, so a list added to itself stops before the nodes it appends.
		IncNode<E> cur = _end._prev;
		IncNode<E> entry = null;
		final Iterator<? extends E> it = values.iterator();
		for (int i = values.size(); i-- > 0;)
		{
			entry = new IncNode<E>();
			entry._prev = cur;
			entry._value = it.next();
			cur._next = entry;
			cur = entry;
		}

		_end._prev = cur;
		cur._next = _end;
		_size += values.size();

		return true;
	}

	@Override
	public final boolean addAll(final E[] values)
	{
		// A null array throws NullPointerException here; an empty one adds nothing and returns
		// false.
		final int cnt = values.length;
		if (cnt == 0)
		{
			return false;
		}

		// Same chaining as the collection overload: new nodes hang off the old last node and the
		// chain is closed onto _end after the loop.
		IncNode<E> cur = _end._prev;
		IncNode<E> entry = null;
		for (int i = 0; i < cnt; i++)
		{
			entry = new IncNode<E>();
			entry._prev = cur;
			entry._value = values[i];
			cur._next = entry;
			cur = entry;
		}

		_end._prev = cur;
		cur._next = _end;
		_size += cnt;

		return true;
	}

	@Override
	public final boolean addAll(final IIncList<? extends E> values)
	{
		// Copies straight from the source's fields: the first _size slots of an IncArrayList's
		// _values array, or the nodes of an IncLinkedList walked from its _start.
		if (values.isEmpty())
		{
			return false;
		}
		else if (values instanceof IncArrayList)
		{
			final IncArrayList<? extends E> t = (IncArrayList<? extends E>)values;

			IncNode<E> cur = _end._prev;
			IncNode<E> entry = null;
			for (int i = 0; i < t._size; i++)
			{
				entry = new IncNode<E>();
				entry._prev = cur;
				entry._value = t._values[i];
				cur._next = entry;
				cur = entry;
			}
			_end._prev = cur;
			cur._next = _end;
			_size += t._size;
		}
		else if (values instanceof IncLinkedList)
		{
			final IncLinkedList<? extends E> t = (IncLinkedList<? extends E>)values;

			IncNode<E> cur = _end._prev;
			IncNode<E> entry = null;
			IncNode<? extends E> t_entry = t._start;
			// Counts t._size nodes, so a list added to itself stops before the nodes it appends.
			for (int i = t._size; i-- > 0;)
			{
				t_entry = t_entry._next;
				entry = new IncNode<E>();
				entry._prev = cur;
				entry._value = t_entry._value;
				cur._next = entry;
				cur = entry;
			}
			_end._prev = cur;
			cur._next = _end;
			_size += t._size;
		}

		return true;
	}

	@Override
	public final boolean addAll(final int pos,
		final Collection<? extends E> values)
	{
		if (values.isEmpty())
		{
			return false;
		}

		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		// getNode(pos) is the node the new values go in front of (_end when pos == _size); cur is
		// its predecessor and end keeps the node to reconnect after the chain.
		IncNode<E> cur = getNode(pos)._prev;
		final IncNode<E> end = cur._next;
		IncNode<E> entry = null;
		final Iterator<? extends E> it = values.iterator();
		while (it.hasNext())
		{
			entry = new IncNode<E>();
			entry._prev = cur;
			entry._value = it.next();
			cur._next = entry;
			cur = entry;
		}
		end._prev = cur;
		cur._next = end;
		_size += values.size();

		return true;
	}

	@Override
	public final void addFirst(final E value)
	{
		addFirstUnsafe(value);
	}

	@Override
	public final void addFirstUnsafe(final E value)
	{
		final Lock lock = _lock;
		lock.lock();
		try
		{
			// Inserting before the first real node, or before _end when empty, puts the value at
			// position 0.
			addNodeBefore(_start._next, value);
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public final void addLast(final E value)
	{
		addLastUnsafe(value);
	}

	@Override
	public final void addLastUnsafe(final E value)
	{
		final Lock lock = _lock;
		lock.lock();
		try
		{
			addNodeBefore(_end, value);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Splices a new node between before._prev and before; passing _end appends. Each caller holds
	 * _lock around this call.
	 */
	private final void addNodeBefore(final IncNode<E> before, final E value)
	{
		final IncNode<E> entry = new IncNode<E>();
		entry._next = before;
		entry._value = value;
		entry._prev = before._prev;

		// The old predecessor must be relinked before before._prev is overwritten, since that
		// field is the only reference to it here.
		before._prev._next = entry;
		before._prev = entry;
		_size++;
	}

	@Override
	public final void addUnsafe(final int pos, final E value)
	{
		final Lock lock = _lock;
		lock.lock();
		try
		{
			// No bounds check here; add(int, E) validates pos, and getNode(_size) gives _end, so
			// that position appends.
			addNodeBefore(getNode(pos), value);
		}
		finally
		{
			lock.unlock();
		}
	}

	@Override
	public final boolean contains(final Object value)
	{
		// Null is matched by identity and other values by value.equals, so the argument's equals
		// decides what counts as a match.
		IncNode<E> cur = _start._next;
		if (value == null)
		{
			while (cur != this._end)
			{
				if (cur._value == null)
				{
					return true;
				}
				else
				{
					cur = cur._next;
				}
			}
		}
		else
		{
			while (cur != this._end)
			{
				if (value.equals(cur._value))
				{
					return true;
				}
				else
				{
					cur = cur._next;
				}
			}
		}
		return false;
	}

	/**
	 * Nodes are created per element, so there is nothing to reserve and the request is ignored.
	 */
	@Override
	public final void ensureCapacity(final int capacity)
	{
		//do nothing here :)
	}

	/**
	 * Stops at the first element for which the procedure returns false and reports false; true
	 * means every element was visited.
	 */
	@Override
	public final boolean forEach(final TObjectProcedure<E> procedure)
	{
		IncNode<E> cur = _start._next;
		while (cur != this._end)
		{
			if (!procedure.execute(cur._value))
			{
				return false;
			}
			cur = cur._next;
		}
		return true;
	}

	@Override
	public final void forEach(final IIncVoidProcedure<E> procedure)
	{
		IncNode<E> cur = _start._next;
		while (cur != this._end)
		{
			procedure.execute(cur._value);
			cur = cur._next;
		}
	}

	@Override
	public final E get(final int pos)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return getUnsafe(pos);
	}

	private final IncNode<E> getNode(int pos)
	{
		IncNode<E> cur = _start;
		// Takes pos+1 steps from _start: pos 0 gives the first element and pos == _size gives
		// _end. Example: on [a,b], getNode(1) steps to a, then b.
		while (pos-- >= 0)
		{
			cur = cur._next;
		}
		return cur;
	}

	@Override
	public final E getUnsafe(final int pos)
	{
		return getNode(pos)._value;
	}

	@Override
	public final int indexOf(final Object value)
	{
		// Advances before each test, so i is always the index of cur; returns -1 when nothing
		// matches.
		IncNode<E> cur = _start;
		int i = 0;
		if (value != null)
		{
			while (i < _size)
			{
				cur = cur._next;
				if (value.equals(cur._value))
				{
					return i;
				}
				i++;
			}
		}
		else
		{
			while (i < _size)
			{
				cur = cur._next;
				if (cur._value == null)
				{
					return i;
				}
				i++;
			}
		}

		return -1;
	}

	@Override
	public final boolean isArrayList()
	{
		return false;
	}

	@Override
	public final boolean isLinkedList()
	{
		return true;
	}

	@Override
	public final java.util.Iterator<E> iterator()
	{
		return new IncIterator();
	}

	@Override
	public final int lastIndexOf(final Object value)
	{
		// Walks back from _end; pre-decrementing keeps i equal to cur's index, e.g. on [a,b] the
		// first node tested is b with i = 1.
		IncNode<E> cur = _end;
		int i = _size;
		if (value != null)
		{
			while (--i >= 0)
			{
				cur = cur._prev;
				if (value.equals(cur._value))
				{
					return i;
				}
			}
		}
		else
		{
			while (--i >= 0)
			{
				cur = cur._prev;
				if (cur._value == null)
				{
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public final ListIterator<E> listIterator()
	{
		// next() first returns _start._next; on an empty list that is _end, and hasNext is false
		// since _size is 0.
		return new IncListIterator(_start._next, 0);
	}

	@Override
	public final ListIterator<E> listIterator(final int pos)
	{
		// pos == _size gives an iterator after the last element; getNode(_size) returns _end.
		if (pos > _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		return new IncListIterator(getNode(pos), pos);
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
		if (_size == 0)
		{
			return false;
		}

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
		final Iterator<?> it = values.iterator();
		while (it.hasNext())
		{
			// Each call removes at most one occurrence, so a value present twice here but once in
			// values leaves one copy.
			if (remove(it.next()))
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
			throw new java.util.NoSuchElementException();
		}
		return removeFirstUnsafe();
	}

	/**
	 * No size check; removeFirst tests for an empty list before calling this.
	 */
	@Override
	public final E removeFirstUnsafe()
	{
		final E value = _start._next._value;
		removeNode(_start._next);
		return value;
	}

	@Override
	public final E removeLast()
	{
		if (_size == 0)
		{
			throw new java.util.NoSuchElementException();
		}
		return removeLastUnsafe();
	}

	@Override
	public final E removeLastUnsafe()
	{
		final E value = _end._prev._value;
		removeNode(_end._prev);
		return value;
	}

	private final void removeNode(final IncNode<E> entry)
	{
		// Unlinks the node from both neighbours, then points its own links at the sentinels, and
		// lowers _size by one.
		entry._prev._next = entry._next;
		entry._next._prev = entry._prev;
		entry._next = _end;
		entry._prev = _start;
		_size--;
	}

	@Override
	public final E removeUnsafe(int pos)
	{
		// Takes pos steps from the first element, reaching the same node as getNode(pos).
		IncNode<E> cur = _start._next;

		while (--pos >= 0)
		{
			cur = cur._next;
		}

		final E value = cur._value;
		removeNode(cur);
		return value;
	}

	@Override
	public final boolean removeUnsafe(final Object value)
	{
		IncNode<E> cur = _start._next;
		if (value == null)
		{
			while (cur != this._end)
			{
				if (cur._value == null)
				{
					removeNode(cur);
					return true;
				}
				else
				{
					cur = cur._next;
				}
			}
		}
		else
		{
			while (cur != this._end)
			{
				if (value.equals(cur._value))
				{
					removeNode(cur);
					return true;
				}
				else
				{
					cur = cur._next;
				}
			}
		}

		return false;
	}

	@Override
	public final void removeUnsafeVoid(final int pos)
	{
		removeNode(getNode(pos));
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
	public final void reset()
	{
		// Relinks the sentinels to each other, dropping every element node at once without
		// visiting them.
		_start._next = _end;
		_end._prev = _start;
		_size = 0;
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

		final IncNode<E> entry = getNode(pos);
		final E old_value = entry._value;
		entry._value = value;
		return old_value;
	}

	@Override
	public final E setUnsafe(final int pos, final E value)
	{
		final IncNode<E> entry = getNode(pos);
		final E old_value = entry._value;
		entry._value = value;
		return old_value;
	}

	@Override
	public final void setUnsafeVoid(final int pos, final E value)
	{
		final IncNode<E> entry = getNode(pos);
		entry._value = value;
	}

	@Override
	public final void setVoid(final int pos, final E value)
	{
		if (pos >= _size || pos < 0)
		{
			throw new IndexOutOfBoundsException();
		}
		setUnsafeVoid(pos, value);
		return;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object[] toArray()
	{
		// Sized exactly to _size. toArray(T[]) copies into a new array if the given one is shorter;
		// a longer one keeps its trailing slots.
		return toArray(new Object[_size]);
	}

	@Override
	public final <T> T[] toArray(final T[] values)
	{
		// A shorter array is replaced by Arrays.copyOf grown to _size, which keeps the given
		// array's component type.
		final T[] array = values.length < _size ? Arrays.copyOf(values, _size) : values;
		IncNode<E> cur = _start;
		for (int i = 0; i < _size; i++)
		{
			cur = cur._next;
			array[i] = (T)cur._value;
		}
		return array;
	}

	/* (non-Javadoc)
	 * @see org.lorvavo.incolution.util.list.IIncList#toArray(java.lang.Object[], int)
	 */
	@Override
	public final <T> T[] toArray(final T[] values, final int offset)
	{
		// Writes into values from offset onward without resizing, so values needs at least offset
		// + _size slots or the write throws ArrayIndexOutOfBoundsException.
		IncNode<E> cur = _start;
		for (int i = 0; i < _size; i++)
		{
			cur = cur._next;
			values[i + offset] = (T)cur._value;
		}
		return values;
	}

	/**
	 * Nodes are allocated one per element, so there is no spare capacity to release.
	 */
	@Override
	public final void trimToSize()
	{
	}
}
