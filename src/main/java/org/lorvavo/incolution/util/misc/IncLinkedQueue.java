/*
 * Implements an unbounded FIFO singly linked list that recycles its nodes through an
 * IncObjectBuffer pool. _head is a fixed sentinel whose _next is the oldest element, and _tail is
 * an empty sentinel at the end. offer fills the current tail and appends a node from the pool,
 * while poll and clear unlink nodes and hand them back while the pool has room. The list is empty
 * when the head links straight to the tail.
 */
package org.lorvavo.incolution.util.misc;

import java.util.Iterator;

public final class IncLinkedQueue<E> implements IIncQueue<E> {
    private final IncObjectBuffer<IncQueueNode> _buf;
    private final IncQueueNode _head;
    private IncQueueNode _tail;

    public IncLinkedQueue(final int capacity, final boolean fill) {
        // The pool keeps up to capacity spare nodes and is prefilled with that many when fill is
        // true; once it runs dry, get creates nodes through the factory.
        _buf = new IncObjectBuffer<IncQueueNode>(capacity, new IncQueueNodeFactory(), fill);
        _head = new IncQueueNode();
        _tail = new IncQueueNode();
        reset();
    }

    @Override
    public final void clear() {
        IncQueueNode node = _head._next;
        IncQueueNode tmp = null;
        // Nodes go back until the pool reports it is full; the rest are only cut off by reset,
        // with their fields left as they are.
        while (node != _tail && _buf.put(node)) {
            // The successor is saved before _next is nulled because the walk still needs it.
            tmp = node._next;
            node._next = null;
            node._value = null;
            node = tmp;
        }
        reset();
    }

    @Override
    public final boolean contains(final E elem) {
        IncQueueNode cur = _head;
        if (elem == null) {
            while ((cur = cur._next) != _tail) {
                if (cur._value == null) {
                    return true;
                }
            }
        }
        else {
            while ((cur = cur._next) != _tail) {
                if (cur._value == elem || elem.equals(cur._value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return _head._next == _tail;
    }

    @Override
    public final Iterator<E> iterator() {
        return new LinkedQueueIter();
    }

    @Override
    public final boolean offer(final E elem) {
        // the current tail becomes a value node, a fresh node becomes the sentinel tail
        final IncQueueNode newEndNode = _buf.get();

        // Example: with head -> A -> T, offering B writes B into T, links T to a fresh node N and
        // makes N the tail, giving head -> A -> B -> N.
        _tail._value = elem;
        _tail._next = newEndNode;
        _tail = newEndNode;

        return true;
    }

    @Override
    public final E poll() {
        final IncQueueNode node = _head._next;
        if (node == _tail) {
            return null;
        }
        final E value = node._value;
        // The value and successor are read before put, because the node's fields are nulled once
        // the pool accepts it; a node the full pool refuses keeps its fields.
        _head._next = node._next;
        if (_buf.put(node)) {
            node._next = null;
            node._value = null;
        }
        return value;
    }

    @Override
    public final void reset() {
        // Only relinks the head to the tail; the nodes in between are not returned to the pool.
        _head._next = _tail;
    }

    @Override
    public final int size() {
        // Counts by walking from the head to the tail sentinel, one step per element.
        int size = 0;
        IncQueueNode cur = _head;
        while ((cur = cur._next) != _tail) {
            ++size;
        }
        return size;
    }

    @Override
    public final <T> T[] toArray(final T[] array) {
        IncQueueNode cur = _head;

        // The array length sets how many elements are copied, starting from the oldest.
        for (int i = 0; i < array.length; ++i) {
            @SuppressWarnings("unchecked")
            final T value = (T) (cur = cur._next)._value;
            array[i] = value;
        }
        return array;
    }

    /**
     * Non-static so the node can use the queue's element type E.
     */
    private final class IncQueueNode {
        private IncQueueNode _next;
        private E _value;
    }

    private final class IncQueueNodeFactory implements IIncObjectFactory<IncQueueNode> {

        @Override
        public final IncQueueNode newInstance() {
            return new IncQueueNode();
        }
    }

    private final class LinkedQueueIter implements Iterator<E> {
        private IncQueueNode _cur;

        /**
         * Walks the live list and compares against the queue's current tail on each hasNext, so
         * elements offered during iteration are reached.
         */
        LinkedQueueIter() {
            _cur = _head;
        }

        @Override
        public final boolean hasNext() {
            return _cur._next != _tail;
        }

        @Override
        public final E next() {
            return (_cur = _cur._next)._value;
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
