/*
 * Implements a bounded FIFO ring buffer of fixed capacity that refuses new elements when full
 * instead of growing. _takeIndex marks the oldest element and _putIndex the next free slot. _count
 * tells full from empty, since both states leave the two indices equal. Each index wraps to zero
 * on reaching the capacity, and the iterator is an inner class that reads the queue's live fields.
 */
package org.lorvavo.incolution.util.misc;

import java.util.Iterator;

public final class IncFixedArrayQueue<E> implements IIncQueue<E> {
    private final E[] _items;
    private int _putIndex;
    private int _takeIndex;
    private int _count;

    private final int _capacity;

    @SuppressWarnings("unchecked")
    public IncFixedArrayQueue(final int capacity) {
        _capacity = capacity;
        _items = (E[]) new Object[capacity];
    }

    @Override
    public final void clear() {
        int nextIndex = _takeIndex;
        // A do-while is used because the indices are equal both when empty and when full: a full
        // queue has every slot cleared, and an empty one simply nulls the whole array once.
        do {
            _items[nextIndex] = null;
            if (++nextIndex == _capacity) {
                nextIndex = 0;
            }
        } while (nextIndex != _putIndex);
        reset();
    }

    @Override
    public final boolean contains(final E elem) {
        if (_count == 0) {
            return false;
        }
        int nextIndex = _takeIndex;
        if (elem == null) {
            // As in clear, the do-while lets a full queue, whose indices are equal, be scanned
            // across every slot.
            do {
                if (_items[nextIndex] == null) {
                    return true;
                }
                if (++nextIndex == _capacity) {
                    nextIndex = 0;
                }
            } while (nextIndex != _putIndex);
            return false;
        }
        else {
            // The current slot is tested before advancing and the stop check comes after the wrap,
            // so a full queue is searched completely before false is returned.
            while (!(_items[nextIndex] == elem || elem.equals(_items[nextIndex]))) {
                if (++nextIndex == _capacity) {
                    nextIndex = 0;
                }
                if (nextIndex == _putIndex) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final boolean isEmpty() {
        return _count == 0;
    }

    @Override
    public final Iterator<E> iterator() {
        return new FixedArrayQueueIter();
    }

    @Override
    public final boolean offer(final E x) {
        // A full queue is left unchanged and false is returned; with a capacity of zero every
        // element is rejected.
        if (_count == _capacity) {
            return false;
        }
        else {
            _items[_putIndex] = x;
            if (++_putIndex == _capacity) {
                _putIndex = 0;
            }
            ++_count;
            return true;
        }
    }

    @Override
    public final E poll() {
        if (_count == 0) {
            return null;
        }
        else {
            final E x = _items[_takeIndex];
            // Nulling the slot keeps the array from holding the removed element.
            _items[_takeIndex] = null;
            if (++_takeIndex == _capacity) {
                _takeIndex = 0;
            }
            --_count;
            return x;
        }
    }

    @Override
    public final void reset() {
        // Only the counters are zeroed; old references stay in the array until overwritten, unlike
        // clear.
        _putIndex = _takeIndex = _count = 0;
    }

    @Override
    public final int size() {
        return _count;
    }

    @Override
    public final <T> T[] toArray(final T[] array) {
        int nextIndex = _takeIndex;
        // The array's length, not size(), sets how many slots are read, starting at the oldest and
        // wrapping at the capacity.
        for (int i = 0; i < array.length; ++i) {
            @SuppressWarnings("unchecked")
            final T t = (T) _items[nextIndex];
            array[i] = t;
            if (++nextIndex == _capacity) {
                nextIndex = 0;
            }
        }
        return array;
    }

    private final class FixedArrayQueueIter implements Iterator<E> {
        private int _nextIndex;

        FixedArrayQueueIter() {
            // -1 marks the end of iteration; an empty queue starts there, because its equal
            // indices look the same as a full queue's.
            _nextIndex = _count == 0 ? -1 : _takeIndex;
        }

        @Override
        public final boolean hasNext() {
            return _nextIndex >= 0;
        }

        @Override
        public final E next() {
            final E x = _items[_nextIndex];
            if (++_nextIndex == _capacity) {
                _nextIndex = 0;
            }
            // Reaching _putIndex after the step ends the walk; for a full queue that happens only
            // after every slot has been returned once.
            if (_nextIndex == _putIndex) {
                _nextIndex = -1;
            }
            return x;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
