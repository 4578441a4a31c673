/*
 * FIFO queue operations shared by the three queue classes, with reset as a lighter form of clear.
 */
package org.lorvavo.incolution.util.misc;

public interface IIncQueue<E> extends Iterable<E> {

    void clear();

    boolean contains(final E elem);

    boolean isEmpty();

    boolean offer(final E x);

    E poll();
    
    void reset();

    int size();

    <T> T[] toArray(final T[] array);
}
