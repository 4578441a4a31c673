/*
 * Declares the list contract shared by IncArrayList and IncLinkedList, which its static factories
 * create. It extends java.util.List with array bulk adds, first and last operations, Trove and
 * void procedure iteration, and Unsafe and Void variants of many calls. The element count lives in
 * the protected _size field that subclasses keep, and size and isEmpty answer from it directly.
 * Only a few behaviours are implemented here: clear delegates to reset, containsAll loops over
 * contains, and subList is refused.
 */
package org.lorvavo.incolution.util.list;

import gnu.trove.procedure.TObjectProcedure;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.lorvavo.incolution.util.list.procedure.IIncVoidProcedure;

public abstract class IIncList<E> implements List<E> {
    /**
     * Starts with capacity 10.
     */
    public static final <T> IncArrayList<T> newArrayList() {
        return new IncArrayList<>(10);
    }

    public static final <T> IncArrayList<T> newArrayList(int initialCapacity) {
        return new IncArrayList<>(initialCapacity);
    }

    /**
     * copy is passed straight to the IncArrayList constructor, which decides whether values is
     * used directly or copied.
     */
    public static final <T> IncArrayList<T> newArrayList(T[] values, boolean copy) {
        return new IncArrayList<>(values, copy);
    }

    public static final <T> IncLinkedList<T> newLinkedList() {
        return new IncLinkedList<>();
    }

    /**
     * Element count kept by subclasses; size, isEmpty and reset read or write only this field.
     */
    protected int _size;

    @Override
    public abstract boolean add(E element);

    @Override
    public abstract void add(int index, E element);

    @Override
    public abstract boolean addAll(Collection<? extends E> collection);

    public abstract boolean addAll(E[] values);

    public abstract boolean addAll(IIncList<? extends E> list);

    @Override
    public abstract boolean addAll(int index, Collection<? extends E> collection);

    public abstract void addFirst(E e);

    public abstract void addFirstUnsafe(E e);

    public abstract void addLast(E e);

    public abstract void addLastUnsafe(E e);

    public abstract void addUnsafe(int index, E element);

    @Override
    public void clear() {
        // Routing through reset means a subclass that overrides reset changes clear as well.
        reset();
    }

    @Override
    public abstract boolean contains(Object o);

    @Override
    public final boolean containsAll(Collection<?> collection) {
        if (collection.isEmpty()) {
            return false; // unlike java.util collections, an empty collection yields false
        }

        // Each element is checked with contains, so the cost is the collection's size times one
        // contains call.
        for (Iterator<?> iter = collection.iterator(); iter.hasNext(); ) {
            if (!contains(iter.next())) {
                return false;
            }
        }

        return true;
    }

    public abstract void ensureCapacity(int minCapacity);

    public abstract boolean forEach(TObjectProcedure<E> procedure);

    public abstract void forEach(IIncVoidProcedure<E> procedure);

    @Override
    public abstract E get(int index);

    public abstract E getUnsafe(int index);

    @Override
    public abstract int indexOf(Object o);

    public abstract boolean isArrayList();

    @Override
    public final boolean isEmpty() {
        return (_size == 0);
    }

    public abstract boolean isLinkedList();

    @Override
    public abstract Iterator<E> iterator();

    @Override
    public abstract int lastIndexOf(Object o);

    @Override
    public abstract ListIterator<E> listIterator();

    @Override
    public abstract ListIterator<E> listIterator(int index);

    @Override
    public abstract E remove(int index);

    @Override
    public abstract boolean remove(Object o);

    @Override
    public abstract boolean removeAll(Collection<?> collection);

    public abstract E removeFirst();

    public abstract E removeFirstUnsafe();

    public abstract E removeLast();

    public abstract E removeLastUnsafe();

    public abstract E removeUnsafe(int index);

    public abstract boolean removeUnsafe(Object o);

    public abstract void removeUnsafeVoid(int index);

    public abstract void removeVoid(int index);

    /**
     * Here only the count is zeroed; any element storage is left to subclass overrides.
     */
    public void reset() {
        this._size = 0;
    }

    @Override
    public abstract boolean retainAll(Collection<?> collection);

    @Override
    public abstract E set(int index, E element);

    public abstract E setUnsafe(int index, E element);

    public abstract void setUnsafeVoid(int index, E element);

    public abstract void setVoid(int index, E element);

    @Override
    public final int size() {
        return _size;
    }

    @Override
    public final IIncList<E> subList(int fromIndex, int toIndex) {
        // The method is final, so no subclass offers sublist views.
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract Object[] toArray();

    @Override
    public abstract <T> T[] toArray(T[] values);

    public abstract <T> T[] toArray(T[] values, int componentSize);

    public abstract void trimToSize();
}
