package org.lorvavo.incolution.util.list.primitive;

import gnu.trove.procedure.TIntProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;
import org.lorvavo.incolution.util.list.procedure.primitive.IIncIntVoidProcedure;

/**
 * An array-backed list of primitive ints. The underlying storage is an array, which is resized on demand. Insertions
 * and removals at the tail of the list are cheap if no resizing is necessary. Insertions and removals at other
 * locations in the list involve an array copy operation and are therefore more expensive.
 */
public final class IncIntArrayList implements Iterable< Integer > {

	/**
	 * Cursor over the live prefix of _values; it reads the array and _size on every call, so edits
	 * made through the list while iterating are seen at once.
	 */
	private final class IncIterator implements Iterator< Integer > {

		private int _off;
		
		@Override
		public final boolean hasNext() {
			return _off < _size;
		}

		@Override
		public final Integer next() {
			// Auto-boxes the int. There is no bounds check here, so calling next() past the end
			// reads stale slots below capacity or throws once past the array length.
			return _values[ _off++ ];
		}
		
		@Override
		public final void remove() {
			// Steps the cursor back before removing, so the element that shifts into the freed
			// slot is returned by the next call to next(). Calling this before next() passes -1 to
			// the unchecked removal.
			removeUnsafeVoid( --_off );
		}
		
	}
	
	/** The actual data. */
	int[] _values;

	/** The size of the list. */
	int _size;

	/**
	 * Constructs a new instance with a capacity of 16.
	 */
	public IncIntArrayList() {
		// A fresh list holds 16 ints before its first resize.
		_values = new int[ 16 ];
	}

	/**
	 * Constructs a new instance with the specified initial capacity.
	 * @param pCapacity The initial capacity.
	 */
	public IncIntArrayList( final int pCapacity ) {
		// A capacity of zero is allowed, and the first add then grows the array. A negative
		// capacity throws at array creation.
		_values = new int[ pCapacity ];
	}

	/**
	 * Constructs a new instance using the provided array as storage. The list starts empty.
	 * @param pArray    The initial storage.
	 * @param pCopyContents Use either a copy of the array (true) or the array itself (false)
	 */
	public IncIntArrayList( final int[] pArray, final boolean pCopyContents ) {
		// In both branches only the storage is taken; _size stays 0, so none of pArray's values
		// count as elements until they are added.
		if ( pCopyContents ) {
			_values = new int[ pArray.length ];

			System.arraycopy( pArray, 0, _values, 0, pArray.length );
		} else {
			// The list and the caller share one array until the first resize, so writes through
			// either one are visible to the other.
			_values = pArray;
		}
	}

	/**
	 * Appends element to the end of the list.
	 * @param pValue The int to add to the end of the list.
	 * @return true
	 */
	public final boolean add( final int pValue ) {
		addLast( pValue );

		return true;
	}

	/**
	 * Inserts element into the list.
	 * @param pIndex  The index at which the value is to be inserted.
	 * @param pValue The value to add.
	 */
	public final void add( final int pIndex, final int pValue ) {
		// Accepts pIndex == _size, which appends, unlike get and set which require pIndex < _size.
		if ( pIndex > _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		addUnsafe( pIndex, pValue );
	}

	/**
	 * Append the contents of the specified Java Collection to the end of the list.
	 * @param pCollection A collection of Integer objects to add.
	 */
	public final boolean addAll( final Collection< Integer > pCollection ) {
		if ( pCollection.isEmpty() ) {
			return false;
		} else {
			// Reserves room for every element, nulls included. The nulls are skipped below, so
			// only the appended count advances _size.
			ensureCapacity( _size + pCollection.size() );

			final Iterator< Integer > iter = pCollection.iterator();

			while ( iter.hasNext() ) {
				// Unboxing happens in addLastUnsafe, which is only reached for non-null items.
				// With no null check a null would throw NullPointerException here.
				final Integer item = iter.next();

				// NOTE: the item must be non-null as the underlying storage is
				// a primitive type
				if ( item != null ) {
					addLastUnsafe( item );
				}
			}

			return true;
		}
	}

	/**
	 * Append the contents of the specified IncArrayList to the end of the list, in order.
	 * @param pArray A list of Integer objects to add.
	 */
	public final boolean addAll( final IncArrayList< Integer > pArray ) {
		if ( pArray.isEmpty() ) {
			return false;
		} else {
			ensureCapacity( _size + pArray.size() );

			// Returns true even when every item is null and nothing is added.
			for ( int i = 0; i < pArray.size(); i++ ) {
				final Integer item = pArray.getUnsafe( i );

				// NOTE: the item must be non-null as the underlying storage is
				// a primitive type
				if ( item != null ) {
					addLastUnsafe( item );
				}
			}

			return true;
		}
	}
	
	/**
	 * Append the contents of the specified IncIntArrayList to the end of the list.
	 * @param pArray The list to add.
	 */
	public final boolean addAll( final IncIntArrayList pArray ) {
		if ( pArray._size == 0 ) {
			return false;
		} else {
			ensureCapacity( _size + pArray._size );
			
			// Reads pArray._size before it could change, so appending a list to itself copies only
			// its original contents, doubling it.
			System.arraycopy( pArray._values, 0, _values, _size, pArray._size );
			
			_size = _size + pArray._size;

			return true;
		}
	}
	
	/**
	 * Copies the contents of the Array into the end of the list.
	 * @param pArray An array of values to add.
	 */
	public final boolean addAll( final int[] pArray ) {
		final int lenght = pArray.length;
		
		// An empty array returns false and leaves capacity untouched.
		if ( lenght == 0 ) {
			return false;
		} else {
			final int newSize = _size + lenght;
			
			ensureCapacity( newSize );

			System.arraycopy( pArray, 0, _values, _size, lenght );

			_size = newSize;

			return true;
		}
	}

	/**
	 * Inserts the value at the head of the list.
	 * @param pValue the element in integer form
	 */
	public final void addFirst( final int pValue ) {
		ensureCapacity( _size + 1 );
		// Capacity is ensured first because addFirstUnsafe shifts all _size elements up by one
		// slot.
		addFirstUnsafe( pValue );
	}

	/**
	 * Inserts the value at the head of the list. Without any capacity check!!!
	 * @param pValue the element in integer form
	 */
	public final void addFirstUnsafe( final int pValue ) {
		// make space for the new value
		System.arraycopy( _values, 0, _values, 1, _size );
		// insert the new value
		_values[ 0 ] = pValue;
		_size++;
	}

	/**
	 * Appends the value to the end of the list.
	 * @param pValue the element in integer form
	 */
	public final void addLast( final int pValue ) {
		ensureCapacity( _size + 1 );
		
		addLastUnsafe( pValue );
	}

	/**
	 * Appends the <tt>int</tt> equivalent of <tt>pValue</tt> into the list. Actually without any range check!!!
	 * @param pValue the element in integer form
	 */
	public final void addLastUnsafe( final int pValue ) {
		// Throws ArrayIndexOutOfBoundsException when the array is full, and _size is not
		// incremented in that case because the store fails first.
		_values[ _size++ ] = pValue;
	}

	/**
	 * Inserts a value into the list.
	 * @param pOffset The offset at which the value is inserted.
	 * @param pValue  The value to insert.
	 */
	public final void addUnsafe( final int pOffset, final int pValue ) {
		final int tSpaceNeeded = _size + 1;
		
		// Make space for the new value
		if ( _values.length < tSpaceNeeded ) {
			// This path grows to exactly _size + 1 with no doubling, so repeated inserts that fill
			// the array reallocate every time. ensureCapacity is the doubling path.
			int[] tValues = new int[ tSpaceNeeded ];
			
			// Copies the head, writes the new value, then copies the tail one slot further along,
			// so the data is moved only once.
			System.arraycopy( _values, 0, tValues, 0, pOffset );
			
			tValues[ pOffset ] = pValue;

			System.arraycopy( _values, pOffset, tValues, pOffset + 1, _size - pOffset );
			
			_values = tValues;			
		} else {
			// System.arraycopy copies correctly between overlapping ranges of the same array, so
			// the tail can be shifted up in place.
			System.arraycopy( _values, pOffset, _values, pOffset + 1, _size - pOffset );
	
			_values[ pOffset ] = pValue;			
		}

		_size = tSpaceNeeded;
	}

	/**
	 * Removes all of the elements from this list. The capacity is unchanged.
	 */
	public final void clear() {
		// Old values stay in the array and can still be seen through directArray.
		_size = 0;
	}

	/**
	 * Checks for the presence of <tt>value</tt> in the list.
	 * @param pValue an <code>int</code> value
	 * @return a <code>boolean</code> value
	 */
	public final boolean contains( final int pValue ) {
		for ( int i = _size; i-- > 0; ) {
			if ( pValue == _values[ i ] ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Exposes the backing array of the list, rather than constructing a copy (toArray).
	 * @return An int[] value
	 */
	public final int[] directArray() {
		// Only indexes below size() are elements; the array may be longer. After a resize this
		// array is no longer the list's storage.
		return _values;
	}

	/**
	 * Grows the internal array as needed to accommodate the specified number of elements. When growing, the array is
	 * sized to twice the requested capacity.
	 * @param pCapacity The number of elements the array should be able to hold.
	 */
	public final void ensureCapacity( final int pCapacity ) {
		if ( _values.length < pCapacity ) {
			// Doubles the requested capacity, not the current length: asking for 17 allocates 34.
			int newCapacity = pCapacity << 1;

			// guard against overflow of the doubled capacity
			if ( newCapacity <= pCapacity ) {
				newCapacity = pCapacity;
			}

			final int[] tArr = new int[ newCapacity ];

			// Only the live prefix is copied; slots from _size upward start as zero.
			System.arraycopy( _values, 0, tArr, 0, _size );

			_values = tArr;
		}
	}

	/**
	 * Returns the first offset where value is encountered in the list, or -1 if no such element exists.
	 * @param pValue  an <code>int</code> search value
	 * @return an <code>int</code> value
	 */
	public final int firstIndexOf( final int pValue ) {
		for ( int i = 0; i < _size; i++ ) {
			if ( pValue == _values[ i ] ) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Executes procedure for each element in the list, in reverse order.
	 * @param pProcedure  a <code>TIntProcedure</code> value
	 * @return false if the loop over the elements terminated because the procedure returned 
	 *                     false for some value.
	 */
	public final boolean forEach( final TIntProcedure pProcedure ) {
		// Visits from the last element to the first and stops at the first false.
		for ( int i = _size; i-- > 0; ) {
			if ( pProcedure.execute( _values[ i ] ) == false ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Executes procedure for each element in the list, in reverse order.
	 * @param pProcedure  an <code>IIncIntVoidProcedure</code> value
	 */
	public final void forEachVoid( final IIncIntVoidProcedure pProcedure ) {
		// Visits elements from last to first.
		for ( int i = _size; i-- > 0; ) {
			pProcedure.execute( _values[ i ] );
		}
	}

	/**
	 * Returns the value at the specified offset.
	 * @param pIndex the offset of the value to get.
	 */
	public final int get( final int pIndex ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		return getUnsafe( pIndex );
	}

	/**
	 * Returns the value at the specified offset. NO RANGE CHECK, GENERATES EXCEPTION IF OUTSIDE OF RANGE!!!
	 * @param pIndex the offset of the value to get.
	 */
	public final int getUnsafe( final int pIndex ) {
		return _values[ pIndex ];
	}

	/**
	 * Searches the list in reverse order for the specified value and returns the index of the first occurrence.
	 * @param pValue the value to search for
	 */
	public final int indexOf( final int pValue ) {
		// Returns the highest matching index, the same as lastIndexOf. Use firstIndexOf for the
		// lowest.
		return lastIndexOf( pValue );
	}

	public boolean isEmpty() {
		return _size == 0;
	}

	public final Iterator< Integer > iterator() {
		return new IncIterator();
	}

	/**
	 * Returns the index of the last occurrence of the specified value in the list.
	 * @param pValue  an <code>int</code> search value
	 * @return an <code>int</code> value
	 */
	public final int lastIndexOf( final int pValue ) {
		for ( int i = _size; i-- > 0; ) {
			if ( pValue == _values[ i ] ) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Removes the head element from the list and returns it, modifying the underlying data structure.
	 * @return the first element in the list as an int
	 */
	public final int removeFirst() {
		if ( _size == 0 ) {
			throw new NoSuchElementException();
		}

		return removeFirstUnsafe();
	}

	/**
	 * Removes the head element from the list and returns it, modifying the underlying data structure. Meeting risk, not checking anything!!
	 * @return the first element in the list as an int
	 */
	public final int removeFirstUnsafe() {
		final int value = _values[ 0 ];

		// Pre-decrementing _size gives both the new size and the number of elements to shift down.
		// On an empty list the count becomes -1 and arraycopy throws, but _size has already
		// dropped to -1.
		System.arraycopy( _values, 1, _values, 0, --_size );

		return value;
	}

	/**
	 * Removes the value at the specified offset from the list and returns it.
	 * @param pIndex  an <code>int</code> value
	 * @return the previous value at the specified index
	 */
	public final int removeIndex( final int pIndex ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		} else {
			return removeUnsafeIndex( pIndex );
		}
	}

	/**
	 * Removes the last entry in the list and returns it, modifying the underlying data structure.
	 * @return The last int in the list.
	 */
	public final int removeLast() {
		if ( _size == 0 ) {
			throw new NoSuchElementException();
		} else {
			return removeLastUnsafe();
		}
	}

	/**
	 * Removes the last entry in the list and returns it, modifying the underlying data structure. Meeting risk, not checking anything!!
	 * @return The last int in the list.
	 */
	public final int removeLastUnsafe() {
		// On an empty list _size goes to -1 before the read throws, which leaves the list broken.
		return _values[ --_size ];
	}

	/**
	 * Used by remove to strip a value without any range check.
	 * @param pIndex  an <code>int</code> value
	 * @return the previous value at the specified index
	 */
	public final int removeUnsafeIndex( final int pIndex ) {
		final int old = getUnsafe( pIndex );

		// Number of elements after pIndex. For size 5 and index 1 the new size is 4 and 3 elements
		// shift.
		final int tNumMoved = --_size - pIndex;

		System.arraycopy( _values, pIndex + 1, _values, pIndex, tNumMoved );

		return old;
	}

	/**
	 * Used by removeValue to strip a value without any range check, virtually an alias to removeValue!!
	 * @param pValue  an <code>int</code> value
	 * @return true, if the value was removed
	 */
	public final boolean removeUnsafeValue( final int pValue ) {
		final int index = lastIndexOf( pValue );

		if ( index >= 0 ) {
			removeUnsafeIndex( index );

			return true;
		}

		return false;
	}

	/**
	 * Used by removeVoid to strip a value without any range check.
	 * @param pIndex  an <code>int</code> value
	 */
	public final void removeUnsafeVoid( final int pIndex ) {
		final int tNumMoved = --_size - pIndex;

		// Skips the copy when the last element is removed, because the count is then 0.
		if ( tNumMoved > 0 ) {
			System.arraycopy( _values, pIndex + 1, _values, pIndex, tNumMoved );
		}
	}

	/**
	 * Removes the last instance of the specified int value from the list.
	 * @param pValue an <code>int</code> value
	 * @return true if the value was removed otherwise false
	 */
	public final boolean removeValue( final int pValue ) {
		// Lets an empty list return false without searching; removeUnsafeValue gives the same
		// result on its own.
		if ( _size == 0 ) {
			return false;
		} else {
			return removeUnsafeValue( pValue );
		}
	}

	/**
	 * Removes the value at the specified index.
	 * @param pIndex  an <code>int</code> value
	 */
	public final void removeVoid( final int pIndex ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		removeUnsafeVoid( pIndex );
	}

	/**
	 * Sets the value at the specified index.
	 * @param pIndex   an <code>int</code> index.
	 * @param pValue    an <code>int</code> value
	 * @return the old value
	 */
	public final int set( final int pIndex, final int pValue ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		return setUnsafe( pIndex, pValue );
	}

	/**
	 * Sets the value at the specified index. No range check, meeting the risk!!!
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    an <code>int</code> value
	 * @return the old value
	 */
	public final int setUnsafe( final int pOffset, final int pValue ) {
		final int old = getUnsafe( pOffset );

		_values[ pOffset ] = pValue;

		return old;
	}

	/**
	 * Sets the value at the specified offset. No range check, meeting the risk!!!
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    an <code>int</code> value
	 */
	public final void setUnsafeVoid( final int pOffset, final int pValue ) {
		_values[ pOffset ] = pValue;
	}

	/**
	 * Sets the value at the specified offset.
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    an <code>int</code> value
	 */
	public final void setVoid( final int pOffset, final int pValue ) {
		if ( pOffset >= _size || pOffset < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		setUnsafeVoid( pOffset, pValue );
	}

	public final void shuffle() {
		int i = _size;
					
		while ( i-- > 0 ) {
			// Each position swaps with a slot chosen from the unswapped prefix [0, i].
			swapUnsafe( i, SimpleRnd.getNotLimitedUnsafe( i + 1 ) );
		}
	}

	/**
	 * @param pRnd unsafe if null
	 */
	public final void shuffle( final Random pRnd ) {
		for ( int i = _size; i-- > 0; ) {
			// Swaps position i with a random slot in the unswapped prefix [0, i].
			swapUnsafe( i, pRnd.nextInt( i + 1 ) );
		}		
	}
	
	/**
	 * Returns the number of values in the list.
	 */
	public final int size() {
		return _size;
	}

	/**
	 * Sorts the values in the list.
	 */
	public final void sort() {
		// Sorts only the live prefix, so stale slots beyond _size are left alone.
		Arrays.sort( _values, 0, _size );
	}

	/**
	 * Swaps the values at the specified positions in the list.
	 * @param pIndex1 index of first value to swap
	 * @param pIndex2 index of second value to swap
	 */
	public final void swap( final int pIndex1, final int pIndex2 ) {
		if ( pIndex1 < 0 || pIndex1 >= _size ) {
			throw new IndexOutOfBoundsException( "Index1 < 0 or >= _size" );
		}

		if ( pIndex2 < 0 || pIndex2 >= _size ) {
			// The message names Index1 even though this check is for pIndex2.
			throw new IndexOutOfBoundsException( "Index1 < 0 or >= _size" );
		}

		swapUnsafe( pIndex1, pIndex2 );
	}

	/**
	 * Swaps the values at the specified positions in the list. No range check, meeting the risk!!!
	 * @param pIndex1 index of first value to swap
	 * @param pIndex2 index of second value to swap
	 */
	public final void swapUnsafe( final int pIndex1, final int pIndex2 ) {
		final int tmp = _values[ pIndex1 ];
		_values[ pIndex1 ] = _values[ pIndex2 ];
		_values[ pIndex2 ] = tmp;
	}

	/**
	 * Returns a primitive array containing the elements of the list in proper sequence.
	 * @return an array containing all of the elements in this list in proper sequence.
	 */
	public final int[] toArray() {
		return toArray( new int[ _size ] );
	}

	/**
	 * Populates <tt>dest</tt> with all the contents of the list in proper sequence.
	 * @param pDestArray an <code>int[]</code> value
	 * @return The input array.
	 */
	public final int[] toArray( final int[] pDestArray ) {
		// The destination must hold at least _size elements, or arraycopy throws.
		System.arraycopy( _values, 0, pDestArray, 0, _size );

		return pDestArray;
	}

	/**
	 * Populates <tt>dest</tt>, starting at <tt>pOffset</tt>, with all the contents of the list in proper sequence.
	 * @param pDestArray an <code>int[]</code> value
	 * @return The input array.
	 */
	public final int[] toArray( final int[] pDestArray, final int pOffset ) {
		System.arraycopy( _values, 0, pDestArray, pOffset, _size );

		return pDestArray;
	}

	@Override
	public final String toString() {
		if ( isEmpty() ) {
			return "[]";
		}
		
		final IncStringBuilder isb = new IncStringBuilder( 128 );
		
		isb.appendUnsafe( '[' );
		
		// Prints from last to first, so the list [1, 2, 3] is shown as "[3 ,2 ,1]".
		for ( int i = _size; i-- > 0; ) {
			isb.append( _values[ i ] );
			
			if ( i != 0 ) {
				isb.append( ' ' );
				isb.append( ',' );
			}
		}
		
		isb.append( ']' );
		
		return isb.toString();
	}

	public final void trimToSize() {
		// An array that is already exactly full is kept as is. When _size is 0 the array becomes
		// empty, and the next add grows it.
		if ( _values.length != _size ) {
			final int[] tArr = new int[ _size ];

			System.arraycopy( _values, 0, tArr, 0, _size );

			_values = tArr;
		}
	}

}
