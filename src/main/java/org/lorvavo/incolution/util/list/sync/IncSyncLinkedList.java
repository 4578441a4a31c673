/*
 * Declares a generic list type on top of IIncList, with two nested helpers: a node holding a value
 * and links to its neighbours, and a buffer of six preallocated nodes handed out by poll. The list
 * operations keep no fields and give fixed answers whatever their arguments. No list method reads
 * the buffer or the nodes. IncNode's fields are private and have only getters, so only code inside
 * IncSyncLinkedList can set a value or a link.
 */
package org.lorvavo.incolution.util.list.sync;

import gnu.trove.procedure.TObjectProcedure;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import org.lorvavo.incolution.util.list.IIncList;
import org.lorvavo.incolution.util.list.procedure.IIncVoidProcedure;

/**
 * {@code IncSyncLinkedList}
 * <p>
 * Синхронизированный связанный список <br/>
 */

public final class IncSyncLinkedList<E> extends IIncList<E> {

  /**
   * Fills all six slots at construction, so poll can return nodes without allocating; _remaining
   * counts how many are still stored.
   */
  public static final class IncNodeBuffer<E> {
    private final IncNode<E>[] _buf;
    private int _remaining;

    @SuppressWarnings({"unchecked"})
    public IncNodeBuffer() {
      this._buf = new IncNode[6];
      // _remaining rises from 0 to 6 here, leaving the buffer full.
      while (this._remaining < this._buf.length)
        this._buf[this._remaining++] = new IncNode<E>();
    }

    /**
     * Hands out nodes from the top of the array down; after six polls _remaining is 0 and the next
     * poll throws ArrayIndexOutOfBoundsException.
     */
    public final IncNode<E> poll() {
      return this._buf[--this._remaining];
    }

    public final void offer(IncNode<E> node) {
    }
  }

  /**
   * A doubly linked cell: _prev and _next point to the neighbouring nodes and start as null, as
   * does _value.
   */
  public static final class IncNode<E> {
    private E _value;
    private IncNode<E> _next;
    private IncNode<E> _prev;

    public final E getValue() {
      return this._value;
    }

    public final IncNode<E> getNext() {
      return this._next;
    }

    public final IncNode<E> getPrev() {
      return this._prev;
    }
  }

  /**
   * Every list operation below returns a constant false, 0, -1 or null and keeps no state, so the
   * list never holds elements.
   */
  @Override
  public boolean add(E value) {
    return false;
  }

  @Override
  public void add(int index, E value) {
  }

  @Override
  public boolean addAll(Collection<? extends E> collection) {
    return false;
  }

  @Override
  public boolean addAll(E[] list) {
    return false;
  }

  @Override
  public boolean addAll(IIncList<? extends E> list) {
    return false;
  }

  @Override
  public boolean addAll(int index, Collection<? extends E> collection) {
    return false;
  }

  @Override
  public void addFirst(E value) {
  }

  @Override
  public void addFirstUnsafe(E value) {
  }

  @Override
  public void addLast(E value) {
  }

  @Override
  public void addLastUnsafe(E value) {
  }

  @Override
  public void addUnsafe(int index, E value) {
  }

  @Override
  public boolean contains(Object obj) {
    return false;
  }

  @Override
  public void ensureCapacity(int capacity) {
  }

  @Override
  public boolean forEach(TObjectProcedure<E> procedure) {
    return false;
  }

  @Override
  public void forEach(IIncVoidProcedure<E> procedure) {
  }

  @Override
  public E get(int index) {
    return null;
  }

  @Override
  public E getUnsafe(int index) {
    return null;
  }

  @Override
  public int indexOf(Object obj) {
    return -1;
  }

  /**
   * Both type queries answer false, so code that branches on them treats this list as neither an
   * array list nor a linked list.
   */
  @Override
  public boolean isArrayList() {
    return false;
  }

  @Override
  public boolean isLinkedList() {
    return false;
  }

  @Override
  public Iterator<E> iterator() {
    return null;
  }

  @Override
  public int lastIndexOf(Object obj) {
    return -1;
  }

  @Override
  public ListIterator<E> listIterator() {
    return null;
  }

  @Override
  public ListIterator<E> listIterator(int index) {
    return null;
  }

  @Override
  public E remove(int index) {
    return null;
  }

  @Override
  public boolean remove(Object obj) {
    return false;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    return false;
  }

  @Override
  public E removeFirst() {
    return null;
  }

  @Override
  public E removeFirstUnsafe() {
    return null;
  }

  @Override
  public E removeLast() {
    return null;
  }

  @Override
  public E removeLastUnsafe() {
    return null;
  }

  @Override
  public E removeUnsafe(int index) {
    return null;
  }

  @Override
  public boolean removeUnsafe(Object value) {
    return false;
  }

  @Override
  public void removeUnsafeVoid(int index) {
  }

  @Override
  public void removeVoid(int index) {
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    return false;
  }

  @Override
  public E set(int index, E value) {
    return null;
  }

  @Override
  public E setUnsafe(int index, E value) {
    return null;
  }

  @Override
  public void setUnsafeVoid(int index, E value) {
  }

  @Override
  public void setVoid(int index, E value) {
  }

  @Override
  public Object[] toArray() {
    return null;
  }

  @Override
  public <T> T[] toArray(T[] array) {
    return null;
  }

  @Override
  public <T> T[] toArray(T[] array, int offset) {
    return null;
  }

  @Override
  public void trimToSize() {
  }
}
