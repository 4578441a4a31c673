package org.lorvavo.incolution.util;

/**
 * Growable char buffer. Only the first _size slots of _values are text. The append methods grow
 * the buffer when needed; the Unsafe ones skip that check, so the caller reserves the room first
 * with ensureCapacity.
 */
public final class IncStringBuilder {
	private char[] _values;
	private int _size;

	/**
	 * A capacity of 0 is allowed, because the first append grows the buffer.
	 */
	public IncStringBuilder(final int capacity) {
		_values = new char[capacity];
	}

	/**
	 * Starts with a copy of the length chars at offset.
	 */
	public IncStringBuilder(final char[] values, final int offset, final int length) {
		// The chars are copied, so later writes to values do not show here.
		_values = new char[length];
		System.arraycopy(values, offset, _values, 0, length);
		_size = length;
	}

	public final IncStringBuilder append(final char c) {
		// Capacity is reserved first because appendUnsafe never grows the buffer.
		ensureCapacity(_size + 1);
		appendUnsafe(c);
		return this;
	}

	public final IncStringBuilder append(final char[] values, final int offset, final int length) {
		ensureCapacity(_size + length);
		appendUnsafe(values, offset, length);
		return this;
	}

	public final IncStringBuilder append(final double value) {
		return append(String.valueOf(value));
	}

	public final IncStringBuilder append(final float value) {
		return append(String.valueOf(value));
	}

	public final IncStringBuilder append(final int value) {
		return append(String.valueOf(value));
	}

	public final IncStringBuilder append(final long value) {
		return append(String.valueOf(value));
	}

	private final IncStringBuilder append(final String str) {
		ensureCapacity(_size + str.length());
		appendUnsafe(str);
		return this;
	}

	/**
	 * Writing past the capacity throws ArrayIndexOutOfBoundsException rather than growing the
	 * buffer.
	 */
	public final void appendUnsafe(final char c) {
		_values[_size++] = c;
	}

	public final void appendUnsafe(final char[] values, final int offset, final int length) {
		System.arraycopy(values, offset, _values, _size, length);
		_size += length;
	}

	public final void appendUnsafe(final String str) {
		str.getChars(0, str.length(), _values, _size);
		_size += str.length();
	}

	/**
	 * The index is checked only against the array length, not _size, so slots from _size on give
	 * leftover or zero chars.
	 */
	public final char charAtUnsafe(final int index) {
		return _values[index];
	}

	public final void ensureCapacity(final int capacity) {
		if (_values.length < capacity) {
			// Doubles the requested capacity and falls back to the exact request when the shift
			// overflows, as IncCharArrayList does.
			final int newCapacity = capacity << 1;
			// Example: a buffer of 16 asked for 17 becomes 34. Only the first _size chars are
			// copied over.
			final char[] values = new char[newCapacity > capacity ? newCapacity : capacity];
			System.arraycopy(_values, 0, values, 0, _size);
			_values = values;
		}
	}

	/**
	 * Copies the chars from srcBegin up to srcEnd into dst at dstBegin, as String.getChars does.
	 */
	public final void getChars(final int srcBegin, final int srcEnd, final char[] dst, final int dstBegin) {
		// Neither srcBegin nor srcEnd is checked against _size.
		System.arraycopy(_values, srcBegin, dst, dstBegin, srcEnd - srcBegin);
	}

	public final boolean isEmpty() {
		return _size == 0;
	}

	public final int length() {
		return _size;
	}

	@Override
	public final String toString() {
		return new String(_values, 0, _size);
	}
}
