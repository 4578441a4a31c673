/*
 * Checks that MTNNCReader reads zero-terminated two-byte-char strings from a ByteBuffer one after
 * another, consuming each terminator, so nothing remains.
 */
package com.galdatro.mtnnc;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public final class MTNNCReaderTest {

	@Test
	public final void readsZeroTerminatedStringsInTurn() {
		final ByteBuffer bb = ByteBuffer.allocate(32);
		for (final char c : "hello\0ok\0".toCharArray()) {
			bb.putChar(c);
		}
		bb.flip();

		final MTNNCReader reader = new MTNNCReader(bb, new MTNNCCharBuffer(16));
		assertEquals("hello", reader.readS());
		assertEquals("ok", reader.readS());
		assertEquals(0, bb.remaining());
	}
}
