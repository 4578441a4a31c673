/*
 * Reads zero-terminated strings of two-byte chars from a ByteBuffer, collecting them in a reusable
 * char buffer.
 */
package com.galdatro.mtnnc;

import java.nio.ByteBuffer;

public final class MTNNCReader {

	private final ByteBuffer _bb;
	private final MTNNCCharBuffer _cb;

	public MTNNCReader(final ByteBuffer zBB, final MTNNCCharBuffer zCB) {
		_bb = zBB;
		_cb = zCB;
	}

	public final String readS() {
		_cb.reset();

		char c;
		// Stops at the terminating zero char, leaving it consumed; with no terminator, getChar
		// throws BufferUnderflowException.
		while ((c = _bb.getChar()) != '\0') {
			_cb.appendUnsafe(c);
		}

		return _cb.toString();
	}
}
