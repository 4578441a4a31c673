package org.lorvavo.incolution.util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Reads and writes 4-byte ints in byte arrays, low byte first, and keeps small arrays of
 * listeners: every change gives a new array, so a reader holding the old one is not disturbed.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * Returns a new array with value appended; a null array gives a one-element array. The empty
	 * array that the compiler passes for the caller's own type (for example a listener interface)
	 * decides the array type, so values of different classes fit in one array.
	 */
	@SafeVarargs
	public static final <T> T[] arrayAdd(final T[] array, final T value, final T... empty) {
		// A null array yields a length of 0, so the single new slot lands at index 0.
		final int length = array == null ? 0 : array.length;
		// The empty varargs array only matters when array is null, where it sets the runtime array
		// type. copyOf fills the added slot with null, which the next line overwrites.
		final T[] result = Arrays.copyOf(array == null ? empty : array, length + 1);
		result[length] = value;
		return result;
	}

	/**
	 * A null array holds nothing.
	 */
	public static final <T> boolean arrayContains(final T[] array, final T value) {
		return array != null && indexOfLast(array, value) >= 0;
	}

	/**
	 * Returns a new array without the last occurrence of value, or the same array when value is
	 * absent.
	 */
	public static final <T> T[] arrayRemoveLast(final T[] array, final T value) {
		// A null array comes back as null, since index is -1.
		final int index = array == null ? -1 : indexOfLast(array, value);
		if (index < 0) {
			return array;
		}
		final T[] result = Arrays.copyOf(array, array.length - 1);
		// Example: length 5, index 1 gives a result of length 4, and array[2..4] moves to
		// result[1..3]. For the last index nothing is copied.
		System.arraycopy(array, index + 1, result, index, result.length - index);
		return result;
	}

	/**
	 * The byte at offset is the low byte: bytes 78 56 34 12 (hex) give 0x12345678. offset + 3 must
	 * lie inside data.
	 */
	public static final int getD(final byte[] data, final int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	/**
	 * Searching from the end makes arrayRemoveLast drop the last occurrence. Objects.equals lets
	 * null match null.
	 */
	private static final <T> int indexOfLast(final T[] array, final T value) {
		int i = array.length;
		while (i-- > 0) {
			if (Objects.equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	public static final void putD(final byte[] data, final int offset, final int value) {
		// Each cast keeps the low 8 bits, so the sign bits that >> shifts in never reach a stored
		// byte.
		data[offset]     = (byte)value;
		data[offset + 1] = (byte)(value >> 8);
		data[offset + 2] = (byte)(value >> 16);
		data[offset + 3] = (byte)(value >> 24);
	}
}
