/*
 * Implements an unbounded FIFO ring buffer whose array length is always a power of two, so indices
 * wrap by masking with length minus one instead of a modulo. Elements sit from _head up to but not
 * including _tail: offer writes at _tail and poll reads at _head. Equal indices mean empty, so
 * offer doubles the array as soon as a write makes them equal, which keeps one slot free at all
 * times. reset only rewinds the indices, while clear nulls the occupied slots first.
 */
package org.lorvavo.incolution.util.misc;

import java.util.Iterator;

public final class IncArrayQueue<E> implements IIncQueue<E> {
    private E[] _queue;
    private int _tail;
    private int _head;

    @SuppressWarnings({ "unchecked" })
    public IncArrayQueue() {
        _queue = (E[]) new Object[8];
    }

    @SuppressWarnings({ "unchecked" })
    public IncArrayQueue(int initialCapacity) {
        if (initialCapacity > 8) {
            // round up to the next power of two so indices can wrap with a mask
            initialCapacity = initialCapacity | (initialCapacity >>> 1);
            initialCapacity = initialCapacity | (initialCapacity >>> 2);
            initialCapacity = initialCapacity | (initialCapacity >>> 4);
            initialCapacity = initialCapacity | (initialCapacity >>> 8);
            initialCapacity = initialCapacity | (initialCapacity >>> 16);
            // After the shifts every bit below the highest set bit is 1, so adding one gives the
            // smallest power of two strictly above the input: 10 becomes 15, then 16, and 16
            // becomes 31, then 32.
            initialCapacity++;
            // Inputs of 2^30 or more smear to Integer.MAX_VALUE, which wraps to Integer.MIN_VALUE
            // on increment; the unsigned shift turns that into 2^30.
            if (initialCapacity < 0) {
                initialCapacity >>>= 1;
            }
        }
        else {
            // Values of 8 or less, including zero and negatives, fall back to the default capacity
            // of 8.
            initialCapacity = 8;
        }
        _queue = (E[]) new Object[initialCapacity];
    }

    @Override
    public final void clear() {
        if (!this.isEmpty()) {
            // Walks only the occupied slots, wrapping through the mask, so the array drops its
            // references before reset rewinds the indices.
            for (int i = _head, m = _queue.length - 1; i != _tail; i = (i + 1) & m) {
                _queue[i] = null;
            }
            reset();
        }
    }

    @Override
    public final boolean contains(final E value) {
        if (isEmpty()) {
            return false;
        }
        if (value == null) {
            for (int i = _head, m = _queue.length - 1; i != _tail; i = (i + 1) & m) {
                if (_queue[i] == null) {
                    return true;
                }
            }
        }
        else {
            for (int i = _head, m = _queue.length - 1; i != _tail; i = (i + 1) & m) {
                // equals is called on the argument, which is non-null here, so a stored null
                // element just yields false.
                if (value == _queue[i] || value.equals(_queue[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return _head == _tail;
    }

    @Override
    public final Iterator<E> iterator() {
        return new ArrayQueueIter<E>(this);
    }

    @Override
    public final boolean offer(final E e) {
        // Writing before the full check is possible because the slot at _tail is always free.
        _queue[_tail] = e;
        // when the tail catches up with the head the array is full: double it
        if ((_tail = (_tail + 1) & (_queue.length - 1)) == _head) {
            final int oldCapacity = _queue.length;
            final int movedLen = oldCapacity - _head;
            final int newCapacity = oldCapacity << 1;
            final Object[] queue = new Object[newCapacity];
            // Unrolls the ring so the oldest element lands at index 0: the run from _head to the
            // old end is copied first, then the wrapped part from 0 up to _head. With capacity 8
            // and head 5, slots 5 to 7 go to 0 to 2 and slots 0 to 4 go to 3 to 7, and tail
            // becomes 8 in a 16-slot array.
            System.arraycopy(_queue, _head, queue, 0, movedLen);
            System.arraycopy(_queue, 0, queue, movedLen, _head);
            @SuppressWarnings("unchecked")
            final E[] ee = (E[]) queue;
            _queue = ee;
            _head = 0;
            _tail = oldCapacity;
        }
        return true;
    }

    @Override
    public final E poll() {
        // Head equal to tail means empty, even after reset() left old slots filled; a stored null
        // element is returned and removed like any other.
        final E result = _queue[_head];
        if (_head == _tail) {
            return null;
        }
        _queue[_head] = null;
        _head = (_head + 1) & (_queue.length - 1);
        return result;
    }

    @Override
    public final void reset() {
        _tail = _head = 0;
    }

    @Override
    public final int size() {
        // Masking handles the wrapped case: with length 8, head 6 and tail 2, (2 - 6) & 7 is 4.
        // The array is never completely full, so a count equal to the length never has to be told
        // apart from zero.
        return (_tail - _head) & (_queue.length - 1);
    }

    @Override
    public final <T> T[] toArray(final T[] dest) {
        // dest must hold at least size() elements; nothing is allocated, and nothing is written
        // when the queue is empty.
        if (_head < _tail) {
            System.arraycopy(_queue, _head, dest, 0, size());
        }
        else if (_head > _tail) {
            final int movedLen = _queue.length - _head;
            System.arraycopy(_queue, _head, dest, 0, movedLen);
            System.arraycopy(_queue, 0, dest, movedLen, _tail);
        }
        return dest;
    }

    /**
     * Copies the backing array reference and both indices when created, so it walks the contents
     * as they were then and does not see later offers or a resize.
     */
    private static final class ArrayQueueIter<T> implements Iterator<T> {
        private final T[] _queue;
        private int _head;
        private final int _tail;

        ArrayQueueIter(final IncArrayQueue<T> queue) {
            _queue = queue._queue;
            _tail = queue._tail;
            _head = queue._head;
        }

        @Override
        public final boolean hasNext() {
            return _head != _tail;
        }

        @Override
        public final T next() {
            final T result = _queue[_head];
            _head = (_head + 1) & (_queue.length - 1);
            return result;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
