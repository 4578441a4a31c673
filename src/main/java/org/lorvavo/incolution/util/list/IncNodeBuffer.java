/*
 * Pools IncNode objects for reuse. get hands out a stored node, or a new one when none is stored,
 * and the put methods take back single nodes or every node between a list's _start and _end
 * sentinels. Taking a list leaves it empty. There are three variants: a fixed-capacity array
 * stack, an unbounded linked queue, and one shared instance that stores nothing.
 */
package org.lorvavo.incolution.util.list;

abstract class IncNodeBuffer<T> {

	/**
	 * Shared by every element type through the unchecked cast in staticInstance; the base methods
	 * discard puts and always allocate.
	 */
	private static final IncNodeBuffer<Object> STATIC_NULL_BUFFER = new IncNodeBuffer<Object>() {
	};

	private static final class IncArrayNodeBuffer<T> extends IncNodeBuffer<T> {

		private IncNode<T>[] _buf;
		private int _pos;

		@SuppressWarnings("unchecked")
		private IncArrayNodeBuffer(int capacity) {
			_buf = new IncNode[capacity];
		}

		@Override
		final IncNode<T> get() {
			if (_pos == 0) {
				return new IncNode<>();
			}
			// Last in, first out: with _pos 3, this returns _buf[2] and leaves _pos at 2.
			return _buf[--_pos];
		}

		@Override
		final void put(IncLinkedList<T> list) {

			IncNode<T> node = list._start._next;
			IncNode<T> temp = null;

			while (node != list._end) {

				// set node

				temp = node;
				node = node._next;

				// put element

				if (_pos >= _buf.length) {
					// Nodes past capacity are not stored, but the list is still emptied below.
					break;
				}
				_buf[_pos++] = temp;
			}
			// set list

			list._start._next = list._end;
			list._end._prev = list._start;
		}

		@Override
		final void put(IncNode<T> node) {
			if (_pos < _buf.length) {
				_buf[_pos++] = node;
			}
		}

	}

	private static final class IncLinkedNodeBuffer<T> extends IncNodeBuffer<T> {

		private IncNode<T> _end = new IncNode<>();
		private final IncNode<T> _start = new IncNode<>();

		private IncLinkedNodeBuffer() {
			_start._next = _end;
		}

		@Override
		final IncNode<T> get() {
			// The node held in _end is never returned; once it is the only one after _start, get
			// allocates instead.
			if (_start._next == _end) {
				return new IncNode<>();
			}
			IncNode<T> old = _start._next;
			_start._next = old._next;
			return old;
		}

		@Override
		final void put(IncLinkedList<T> list) {

			IncNode<T> node = list._start._next;
			IncNode<T> temp = null;

			while (node != list._end) {

				// set node

				temp = node;
				node = node._next;

				put(temp);
			}
			// set list

			list._start._next = list._end;
			list._end._prev = list._start;
		}

		@Override
		final void put(IncNode<T> node) {

			// reset node

			node._next = null;
			node._prev = null;
			node._value = null;

			// put element

			_end._next = node;
			// Appends at the tail, so get returns nodes in the order they were put.
			_end = node;
		}

	}

	static final <E> IncNodeBuffer<E> newArrayInstance(int capacity) {
		return new IncArrayNodeBuffer<>(capacity);
	}

	static final <E> IncNodeBuffer<E> newLinkedInstance() {
		return new IncLinkedNodeBuffer<>();
	}

	@SuppressWarnings("unchecked")
	static final <E> IncNodeBuffer<E> staticInstance() {
		return (IncNodeBuffer<E>) STATIC_NULL_BUFFER;
	}

	void put(IncNode<T> node) {
	}

	void put(IncLinkedList<T> node) {
	}

	IncNode<T> get() {
		return new IncNode<>();
	}
}
