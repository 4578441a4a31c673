package org.lorvavo.incolution.util.list.primitive;

import gnu.trove.procedure.TLongProcedure;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lorvavo.incolution.util.IncStringBuilder;
import org.lorvavo.incolution.util.SimpleRnd;
import org.lorvavo.incolution.util.list.IncArrayList;

/**
 * An array-backed list of primitive longs. The underlying storage is an array, which is resized on demand. Insertions
 * and removals at the tail of the list are cheap if no resizing is necessary. Insertions and removals at other
 * locations in the list involve an array copy operation and are therefore more expensive.
 */
public final class IncLongArrayList implements Iterable< Long > {

	/**
	 * Cursor over the live prefix of _values; it reads the array and _size on every call, so edits
	 * made through the list while iterating are seen at once.
	 */
	private final class IncIterator implements Iterator< Long > {

		private int _off;
		
		@Override
		public final boolean hasNext() {
			return _off < _size;
		}

		@Override
		public final Long next() {
			// Auto-boxes the long. There is no bounds check here, so calling next() past the end
			// reads stale slots below capacity or throws once past the array length.
			return _values[ _off++ ];
		}
		
		@Override
		public final void remove() {
			// Steps the cursor back before removing, so the element shifted into this slot is
			// returned by the next call to next(). Calling this before next() passes -1 to the
			// unchecked removal.
			removeUnsafeVoid( --_off );
		}
		
	}
	
	/** The actual data. */
	long[] _values;

	/** The size of the list. */
	int _size;

	/**
	 * Constructs a new instance with a capacity of 16.
	 */
	public IncLongArrayList() {
		// A fresh list holds 16 longs before its first resize.
		_values = new long[ 16 ];
	}

	/**
	 * Constructs a new instance with the specified initial capacity.
	 * @param pCapacity The initial capacity.
	 */
	public IncLongArrayList( final int pCapacity ) {
		// A capacity of zero is allowed, and the first add then grows the array. A negative
		// capacity throws at array creation.
		_values = new long[ pCapacity ];
	}

	/**
	 * Constructs a new instance using the provided array as storage. The list starts empty.
	 * @param pArray    The initial storage.
	 * @param pCopyContents Use either a copy of the array (true) or the array itself (false)
	 */
	public IncLongArrayList( final long[] pArray, final boolean pCopyContents ) {
		// In both branches only the storage is taken; _size stays 0, so none of pArray's values
		// count as elements until they are added.
		if ( pCopyContents ) {
			_values = new long[ pArray.length ];

			System.arraycopy( pArray, 0, _values, 0, pArray.length );
		} else {
			// The list and the caller share one array until the first resize, so writes through
			// either one are visible to the other.
			_values = pArray;
		}
	}

	/**
	 * Inserts element into the list.
	 * @param pIndex  The index at which the value is to be inserted.
	 * @param pValue The value to add.
	 */
	public final void add( final int pIndex, final long pValue ) {
		// Accepts pIndex == _size, which appends, unlike get and set which require pIndex < _size.
		if ( pIndex > _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		addUnsafe( pIndex, pValue );
	}

	/**
	 * Appends element to the end of the list.
	 * @param pValue The long to add to the end of the list.
	 * @return true
	 */
	public final boolean add( final long pValue ) {
		addLast( pValue );

		return true;
	}

	/**
	 * Append the contents of the specified Java Collection to the end of the list.
	 * @param pCollection A collection of Long objects to add.
	 */
	public final boolean addAll( final Collection< Long > pCollection ) {
		if ( pCollection.isEmpty() ) {
			return false;
		} else {
			// Reserves room for every element, nulls included. The nulls are skipped below, so
			// only the appended count advances _size.
			ensureCapacity( _size + pCollection.size() );

			final Iterator< Long > iter = pCollection.iterator();

			while ( iter.hasNext() ) {
				// Unboxing happens in addLastUnsafe, which is only reached for non-null items.
				final Long item = iter.next();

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
	 * @param pArray A list of Long objects to add.
	 */
	public final boolean addAll( final IncArrayList< Long > pArray ) {
		if ( pArray.isEmpty() ) {
			return false;
		} else {
			ensureCapacity( _size + pArray.size() );

			// Returns true even when every item is null and nothing is added.
			for ( int i = 0; i < pArray.size(); i++ ) {
				final Long item = pArray.getUnsafe( i );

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
	 * Append the contents of the specified IncLongArrayList to the end of the list.
	 * @param pArray The list to add.
	 */
	public final boolean addAll( final IncLongArrayList pArray ) {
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
	public final boolean addAll( final long[] pArray ) {
		final int lenght = pArray.length;
		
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
	 * @param pValue the element
	 */
	public final void addFirst( final long pValue ) {
		ensureCapacity( _size + 1 );
		// Capacity is ensured first because addFirstUnsafe shifts all _size elements up by one
		// slot.
		addFirstUnsafe( pValue );
	}

	/**
	 * Inserts the value at the head of the list. Without any capacity check!!!
	 * @param pValue the element
	 */
	public final void addFirstUnsafe( final long pValue ) {
		// make space for the new value
		System.arraycopy( _values, 0, _values, 1, _size );
		// insert the new value
		_values[ 0 ] = pValue;
		_size++;
	}

	/**
	 * Appends the value to the end of the list.
	 * @param pValue the element
	 */
	public final void addLast( final long pValue ) {
		ensureCapacity( _size + 1 );
		
		addLastUnsafe( pValue );
	}

	/**
	 * Appends <tt>pValue</tt> to the end of the list. Actually without any range check!!!
	 * @param pValue the element
	 */
	public final void addLastUnsafe( final long pValue ) {
		// Throws ArrayIndexOutOfBoundsException when the array is full, and _size is not
		// incremented in that case because the store fails first.
		_values[ _size++ ] = pValue;
	}

	/**
	 * Inserts a value into the list.
	 * @param pOffset The offset at which the value is inserted.
	 * @param pValue  The value to insert.
	 */
	public final void addUnsafe( final int pOffset, final long pValue ) {
		final int tSpaceNeeded = _size + 1;
		
		// Make space for the new value
		if ( _values.length < tSpaceNeeded ) {
			// This path grows to exactly _size + 1 with no doubling, so repeated inserts that fill
			// the array reallocate every time.
			final long[] tValues = new long[ tSpaceNeeded ];
			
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
	 * @param pValue a <code>long</code> value
	 * @return a <code>boolean</code> value
	 */
	public final boolean contains( final long pValue ) {
		for ( int i = _size; i-- > 0; ) {
			if ( pValue == _values[ i ] ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Exposes the backing array of the list, rather than constructing a copy (toArray).
	 * @return A long[] value
	 */
	public final long[] directArray() {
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
			
			final long[] tArr = new long[ newCapacity ];

			System.arraycopy( _values, 0, tArr, 0, _size );

			_values = tArr;
		}
	}

	/**
	 * Returns the first offset where value is encountered in the list, or -1 if no such element exists.
	 * @param pValue  a <code>long</code> search value
	 * @return an <code>int</code> value
	 */
	public final int firstIndexOf( final long pValue ) {
		for ( int i = 0; i < _size; i++ ) {
			if ( pValue == _values[ i ] ) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Executes procedure for each element in the list, in reverse order.
	 * @param pProcedure  a <code>TLongProcedure</code> value
	 * @return false if the loop over the elements terminated because the procedure returned 
	 *                     false for some value.
	 */
	public final boolean forEach( final TLongProcedure pProcedure ) {
		// Visits from the last element to the first and stops at the first false.
		for ( int i = _size; i-- > 0; ) {
			if ( pProcedure.execute( _values[ i ] ) == false ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the value at the specified offset.
	 * @param pIndex the offset of the value to get.
	 */
	public final long get( final int pIndex ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		return getUnsafe( pIndex );
	}

	/**
	 * Returns the value at the specified offset. NO RANGE CHECK, GENERATES EXCEPTION IF OUTSIDE OF RANGE!!!
	 * @param pIndex the offset of the value to get.
	 */
	public final long getUnsafe( final int pIndex ) {
		return _values[ pIndex ];
	}

	/**
	 * Searches the list in reverse order for the specified value and returns the index of the first occurrence.
	 * @param pValue the value to search for
	 */
	public final int indexOf( final long pValue ) {
		// Returns the highest matching index, the same as lastIndexOf.
		return lastIndexOf( pValue );
	}

	public boolean isEmpty() {
		return _size == 0;
	}

	public final Iterator< Long > iterator() {
		return new IncIterator();
	}

	/**
	 * Returns the index of the last occurrence of the specified value in the list.
	 * @param pValue  a <code>long</code> search value
	 * @return an <code>int</code> value
	 */
	public final int lastIndexOf( final long pValue ) {
		for ( int i = _size; i-- > 0; ) {
			if ( pValue == _values[ i ] ) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Removes the head element from the list and returns it, modifying the underlying data structure.
	 * @return the first element in the list as a long
	 */
	public final long removeFirst() {
		if ( _size == 0 ) {
			throw new NoSuchElementException();
		}

		return removeFirstUnsafe();
	}

	/**
	 * Removes the head element from the list and returns it, modifying the underlying data structure. Meeting risk, not checking anything!!
	 * @return the first element in the list as a long
	 */
	public final long removeFirstUnsafe() {
		final long value = _values[ 0 ];

		// Pre-decrementing _size gives both the new size and the number of elements to shift down.
		// On an empty list _size becomes -1 before arraycopy throws.
		System.arraycopy( _values, 1, _values, 0, --_size );

		return value;
	}

	/**
	 * Removes the value at the specified offset from the list and returns it.
	 * @param pIndex  an <code>int</code> value
	 * @return the previous value at the specified index
	 */
	public final long removeIndex( final int pIndex ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		} else {
			return removeUnsafeIndex( pIndex );
		}
	}

	/**
	 * Removes the last entry in the list and returns it, modifying the underlying data structure.
	 * @return The last long in the list.
	 */
	public final long removeLast() {
		if ( _size == 0 ) {
			throw new NoSuchElementException();
		} else {
			return removeLastUnsafe();
		}
	}

	/**
	 * Removes the last entry in the list and returns it, modifying the underlying data structure. Meeting risk, not checking anything!!
	 * @return The last long in the list.
	 */
	public final long removeLastUnsafe() {
		// On an empty list _size goes to -1 before the read throws.
		return _values[ --_size ];
	}

	/**
	 * Used by remove to strip a value without any range check.
	 * @param pIndex  an <code>int</code> value
	 * @return the previous value at the specified index
	 */
	public final long removeUnsafeIndex( final int pIndex ) {
		final long old = getUnsafe( pIndex );

		// Number of elements after pIndex. For size 5 and index 1 the new size is 4 and 3 elements
		// shift.
		final int tNumMoved = --_size - pIndex;

		System.arraycopy( _values, pIndex + 1, _values, pIndex, tNumMoved );

		return old;
	}

	/**
	 * Used by removeValue to strip a value without any range check, virtually an alias to removeValue!!
	 * @param pValue  a <code>long</code> value
	 * @return true, if the value was removed
	 */
	public final boolean removeUnsafeValue( final long pValue ) {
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
	 * Removes the last instance of the specified long value from the list.
	 * @param pValue a <code>long</code> value
	 * @return true if the value was removed otherwise false
	 */
	public final boolean removeValue( final long pValue ) {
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
	 * @param pValue    a <code>long</code> value
	 * @return the old value
	 */
	public final long set( final int pIndex, final long pValue ) {
		if ( pIndex >= _size || pIndex < 0 ) {
			throw new IndexOutOfBoundsException();
		}

		return setUnsafe( pIndex, pValue );
	}

	/**
	 * Sets the value at the specified index. No range check, meeting the risk!!!
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    a <code>long</code> value
	 * @return the old value
	 */
	public final long setUnsafe( final int pOffset, final long pValue ) {
		final long old = getUnsafe( pOffset );

		_values[ pOffset ] = pValue;

		return old;
	}

	/**
	 * Sets the value at the specified offset. No range check, meeting the risk!!!
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    a <code>long</code> value
	 */
	public final void setUnsafeVoid( final int pOffset, final long pValue ) {
		_values[ pOffset ] = pValue;
	}

	/**
	 * Sets the value at the specified offset.
	 * @param pOffset   an <code>int</code> index.
	 * @param pValue    a <code>long</code> value
	 */
	public final void setVoid( final int pOffset, final long pValue ) {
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
		final long tmp = _values[ pIndex1 ];
		_values[ pIndex1 ] = _values[ pIndex2 ];
		_values[ pIndex2 ] = tmp;
	}

	/**
	 * Returns a primitive array containing the elements of the list in proper sequence.
	 * @return an array containing all of the elements in this list in proper sequence.
	 */
	public final long[] toArray() {
		return toArray( new long[ _size ] );
	}

	/**
	 * Populates <tt>dest</tt> with all the contents of the list in proper sequence.
	 * @param pDestArray a <code>long[]</code> value
	 * @return The input array.
	 */
	public final long[] toArray( final long[] pDestArray ) {
		// The destination must hold at least _size elements, or arraycopy throws.
		System.arraycopy( _values, 0, pDestArray, 0, _size );

		return pDestArray;
	}

	/**
	 * Populates <tt>dest</tt>, starting at <tt>pOffset</tt>, with all the contents of the list in proper sequence.
	 * @param pDestArray a <code>long[]</code> value
	 * @return The input array.
	 */
	public final long[] toArray( final long[] pDestArray, final int pOffset ) {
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
			final long[] tArr = new long[ _size ];

			System.arraycopy( _values, 0, tArr, 0, _size );

			_values = tArr;
		}
	}

}
