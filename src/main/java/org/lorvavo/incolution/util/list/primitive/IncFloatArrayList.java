/*
 * A growable list of primitive float values held in an array whose first _size slots are live.
 * Public entry points come in pairs: a checked form that validates an index or emptiness and
 * throws, and an Unsafe form that skips the check and must only be given valid input. Appends grow
 * storage through ensureCapacity, middle insertion has its own one-slot growth, and removals shift
 * the tail down without shrinking the array. Iteration boxes each value to Float, while
 * directArray and the copy-less constructor expose the raw array.
 */
package org.lorvavo.incolution.util.list.primitive;

import gnu.trove.procedure.TFloatProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;

public final class IncFloatArrayList implements Iterable<Float> {

    /**
     * Backing array. Its length is the capacity, and values at or past _size are leftovers, not
     * elements.
     */
    float[] _values;
    /**
     * Live element count. Reads and writes through the checked methods stay below it.
     */
    int _size;

    /**
     * Non-static inner iterator that reads the enclosing list's current fields on every call
     * rather than a snapshot.
     */
    private final class IncIterator implements Iterator<Float> {

        /**
         * Index of the next value to return; it starts at 0.
         */
        private int _off;

        @Override
        public final boolean hasNext() {
            return _off < _size;
        }

        @Override
        public final Float next() {
            return _values[_off++];
        }

        /**
         * Moves _off back to the value last returned before removing it, which keeps the cursor on
         * the value that slides into that slot.
         */
        @Override
        public final void remove() {
            removeUnsafeVoid(--_off);
        }
    }

    public IncFloatArrayList() {
        _values = new float[16];
    }

    /**
     * The size becomes values.length either way. Without copying, an append that exceeds the array
     * replaces it, after which the caller's array no longer tracks the list.
     */
    public IncFloatArrayList(float[] values, boolean copy) {
        if (copy) {
            _values = new float[values.length];
            System.arraycopy(values, 0, _values, 0, values.length);
        } else {
            this._values = values;
        }
        _size = values.length;
    }

    /**
     * A negative initialCapacity makes the array allocation throw NegativeArraySizeException.
     */
    public IncFloatArrayList(int initialCapacity) {
        this._values = new float[initialCapacity];
    }

    /**
     * Always returns true, since any value is accepted.
     */
    public final boolean add(float value) {
        addLast(value);
        return true;
    }

    /**
     * Allows index == _size, which appends at the end; anything beyond that throws.
     */
    public final void add(int index, float value) {
        if (index > _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        addUnsafe(index, value);
    }

    /**
     * Reserves space for every element up front, including nulls that are then skipped, so the
     * capacity may exceed what is used.
     */
    public final boolean addAll(Collection<Float> collection) {
        if (collection.isEmpty()) {
            return false;
        }
        ensureCapacity(_size + collection.size());
        Iterator<Float> iter = collection.iterator();
        while (iter.hasNext()) {
            Float value = iter.next();
            if (value != null) {
                addLastUnsafe(value);
            }
        }
        return true;
    }

    /**
     * Grows once for the whole array and bulk-copies it after the live values. An empty array
     * leaves the list untouched and returns false.
     */
    public final boolean addAll(float[] array) {
        int lenght = array.length;
        if (lenght == 0) {
            return false;
        }
        final int newSize = _size + lenght;
        ensureCapacity(newSize);
        System.arraycopy(array, 0, _values, _size, lenght);
        _size = newSize;
        return true;
    }

    /**
     * Calls list.size() on each pass. Nulls are dropped, so the return value is true even if
     * nothing was added.
     */
    public final boolean addAll(IncArrayList<Float> list) {
        if (list.isEmpty()) {
            return false;
        }
        ensureCapacity(_size + list.size());
        for (int i = 0; i < list.size(); i++) {
            Float value = list.getUnsafe(i);
            if (value != null) {
                addLastUnsafe(value);
            }
        }
        return true;
    }

    /**
     * Passing this list to itself doubles its contents. list._size is read before the count is
     * updated, and the copy reads from the already grown array.
     */
    public final boolean addAll(IncFloatArrayList list) {
        if (list._size == 0) {
            return false;
        }
        ensureCapacity(_size + list._size);
        System.arraycopy(list._values, 0, _values, _size, list._size);
        _size += list._size;
        return true;
    }

    public final void addFirst(float value) {
        ensureCapacity(_size + 1);
        addFirstUnsafe(value);
    }

    /**
     * The caller must ensure _size < length. The overlapping ranges are handled by
     * System.arraycopy as if through a temporary copy.
     */
    public final void addFirstUnsafe(float value) {
        System.arraycopy(_values, 0, _values, 1, _size);
        _values[0] = value;
        _size++;
    }

    public final void addLast(float value) {
        ensureCapacity(_size + 1);
        addLastUnsafe(value);
    }

    /**
     * Needs a free slot at _size; nothing is checked.
     */
    public final void addLastUnsafe(float value) {
        _values[_size++] = value;
    }

    /**
     * When the array is full, the new array has exactly _size + 1 slots. For example, inserting at
     * index 0 into a full list of 3 copies nothing before the value, puts it at 0, and places the
     * three old values at 1..3.
     */
    public final void addUnsafe(int index, float value) {
        final int spaceNeeded = _size + 1;
        if (_values.length < spaceNeeded) {
            final float[] values = new float[spaceNeeded];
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

    /**
     * Capacity and stored values are kept; only the count returns to 0.
     */
    public final void clear() {
        _size = 0;
    }

    /**
     * Searches from the end with ==, so a NaN value never matches and -0.0f equals 0.0f.
     */
    public final boolean contains(float value) {
        int i = _size;
        while (i-- > 0) {
            if (value == _values[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands out the internal array itself. Its length is the capacity, not size().
     */
    public final float[] directArray() {
        return _values;
    }

    /**
     * Example: a list with 16 slots asked for 17 grows to 34. When capacity << 1 wraps past
     * Integer.MAX_VALUE, the result is not larger, so exactly capacity is allocated.
     */
    public final void ensureCapacity(int capacity) {
        if (_values.length < capacity) {
            final int newCapacity = capacity << 1;
            final float[] values = new float[newCapacity > capacity ? newCapacity : capacity];
            System.arraycopy(_values, 0, values, 0, _size);
            _values = values;
        }
    }

    /**
     * Scans upward and returns the lowest matching index, or -1 if there is none.
     */
    public final int firstIndexOf(float value) {
        for (int i = 0; i < _size; i++) {
            if (value == _values[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the procedure from the highest index down and returns false as soon as one call does.
     */
    public final boolean forEach(TFloatProcedure procedure) {
        int i = _size;
        while (i-- > 0) {
            if (!procedure.execute(_values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The valid range is 0 to _size - 1. This check guards getUnsafe, which only fails past the
     * array length.
     */
    public final float get(int index) {
        if (index >= _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        return getUnsafe(index);
    }

    public final float getUnsafe(int index) {
        return _values[index];
    }

    /**
     * Gives the same result as lastIndexOf, not firstIndexOf.
     */
    public final int indexOf(float value) {
        return lastIndexOf(value);
    }

    public boolean isEmpty() {
        return _size == 0;
    }

    @Override
    public final Iterator<Float> iterator() {
        return new IncIterator();
    }

    /**
     * Walks down from _size - 1 and returns -1 when nothing matches, including on an empty list.
     */
    public final int lastIndexOf(float value) {
        int i = _size;
        while (i-- > 0) {
            if (value == _values[i]) {
                return i;
            }
        }
        return -1;
    }

    public final float removeFirst() {
        if (_size == 0) {
            throw new NoSuchElementException();
        }
        return removeFirstUnsafe();
    }

    /**
     * Shifts everything down one slot, so removal at the front costs time proportional to the
     * size.
     */
    public final float removeFirstUnsafe() {
        final float value = _values[0];
        System.arraycopy(_values, 1, _values, 0, --_size);
        return value;
    }

    public final float removeIndex(int index) {
        if (index >= _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        return removeUnsafeIndex(index);
    }

    public final float removeLast() {
        if (_size == 0) {
            throw new NoSuchElementException();
        }
        return removeLastUnsafe();
    }

    public final float removeLastUnsafe() {
        return _values[--_size];
    }

    /**
     * The arraycopy length --_size - index is evaluated after the decrement: size 4 with index 3
     * becomes size 3 and copies zero values.
     */
    public final float removeUnsafeIndex(int index) {
        final float value = _values[index];
        System.arraycopy(_values, index + 1, _values, index, --_size - index);
        return value;
    }

    /**
     * Removes one occurrence, the highest-indexed one.
     */
    public final boolean removeUnsafeValue(float value) {
        final int index = lastIndexOf(value);
        if (index >= 0) {
            removeUnsafeIndex(index);
            return true;
        }
        return false;
    }

    /**
     * Used by the iterator's remove. Unlike removeUnsafeIndex, it returns nothing and skips the
     * copy when the removed slot was the last live one.
     */
    public final void removeUnsafeVoid(int index) {
        if (index < --_size) {
            System.arraycopy(_values, index + 1, _values, index, _size - index);
        }
    }

    /**
     * Returns false straight away on an empty list; otherwise the result says whether a match was
     * removed.
     */
    public final boolean removeValue(float value) {
        if (_size == 0) {
            return false;
        }
        return removeUnsafeValue(value);
    }

    public final void removeVoid(int index) {
        if (index >= _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        removeUnsafeVoid(index);
    }

    public final float set(int index, float value) {
        if (index >= _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        return setUnsafe(index, value);
    }

    /**
     * Returns the previous value at index.
     */
    public final float setUnsafe(int index, float value) {
        final float old = _values[index];
        _values[index] = value;
        return old;
    }

    public final void setUnsafeVoid(int index, float value) {
        _values[index] = value;
    }

    public final void setVoid(int index, float value) {
        if (index >= _size || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        setUnsafeVoid(index, value);
    }

    /**
     * Each slot is swapped with a position drawn from the unvisited part, [0, i].
     */
    public final void shuffle() {
        int i = _size;
        while (i-- > 0) {
            swapUnsafe(i, SimpleRnd.getNotLimitedUnsafe(i + 1));
        }
    }

    /**
     * Fisher-Yates walk: for each i from _size - 1 down, nextInt(i + 1) picks a partner in 0..i,
     * so every permutation is equally likely given a uniform generator.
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
     * Sorts only indices 0.._size - 1 and leaves leftover slots untouched; NaN values end up last.
     */
    public final void sort() {
        Arrays.sort(_values, 0, _size);
    }

    public final void swap(int index1, int index2) {
        if (index1 < 0 || index1 >= _size) {
            throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
        }
        if (index2 < 0 || index2 >= _size) {
            throw new IndexOutOfBoundsException("Index1 < 0 or >= _size");
        }
        swapUnsafe(index1, index2);
    }

    /**
     * Swapping an index with itself leaves the value unchanged, which happens in the shuffles
     * whenever the draw equals i.
     */
    public final void swapUnsafe(int index1, int index2) {
        float value = _values[index1];
        _values[index1] = _values[index2];
        _values[index2] = value;
    }

    /**
     * Returns a new array of exactly size() values, independent of the backing array.
     */
    public final float[] toArray() {
        return toArray(new float[_size]);
    }

    public final float[] toArray(float[] array) {
        System.arraycopy(_values, 0, array, 0, _size);
        return array;
    }

    /**
     * Needs offset + size() slots in the array. It copies into it and returns the same array.
     */
    public final float[] toArray(float[] array, int offset) {
        System.arraycopy(_values, 0, array, offset, _size);
        return array;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "[]";
        } else {
            IncStringBuilder isb = new IncStringBuilder(128);
            isb.appendUnsafe('[');
            int i = _size;
            while (i-- > 0) {
                isb.append(_values[i]);
                if (i != 0) {
                    isb.append(' ');
                    isb.append(',');
                }
            }
            isb.append(']');
            return isb.toString();
        }
    }

    /**
     * Does nothing when the array length already equals size(); otherwise it copies the live
     * values into a new array of length size().
     */
    public final void trimToSize() {
        if (_values.length != _size) {
            final float[] values = new float[_size];
            System.arraycopy(_values, 0, values, 0, _size);
            _values = values;
        }
    }
}
