/*
 * Fixed-size char array with a fill count, reused to build strings one character at a time.
 */
package com.galdatro.mtnnc;

public final class MTNNCCharBuffer {
	private final char[] _cb;
	private int _len;
	
	public MTNNCCharBuffer(final int zSize) {
		_cb = new char[zSize];
	}
	
	public final void reset() {
		_len = 0;
	}
	
	/**
	 * Nothing checks capacity, so appending past the constructor size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void appendUnsafe(final char zChar) {
		_cb[_len++] = zChar;
	}
	
	@Override
	final public String toString() {
		return new String(_cb, 0, _len);
	}
}
