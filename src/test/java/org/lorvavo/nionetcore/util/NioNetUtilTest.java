/*
 * Checks NioNetUtil: the hex dump layout from printData, and the round trip between addresses,
 * byte arrays and long hashes. Four-byte addresses must not count as IPv6, while six- and
 * sixteen-byte ones must.
 */
package org.lorvavo.nionetcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public final class NioNetUtilTest {

	@Test
	public final void printDataGivesAFullAndAShortLine() {
		final byte[] data = new byte[20];
		for(int i = 0; i < data.length; i++)
			data[i] = (byte)('0' + i);

		// Each line holds a hex offset, up to 16 hex bytes and their characters. The short second
		// line is padded so its text lines up with the first.
		assertEquals("0000: 30 31 32 33 34 35 36 37 38 39 3a 3b 3c 3d 3e 3f    0123456789:;<=>?\n"
				+ "0010: 40 41 42 43                                        @ABC",
				NioNetUtil.printData(data).toString());
	}

	@Test
	public final void ipv4HashAndBack() throws Exception {
		final InetAddress address = InetAddress.getByName("192.168.1.10");
		final long hash = NioNetUtil.getHashFromAddress(address);

		// The first address byte sits in the lowest bits: 192 + 168*256 + 1*65536 + 10*16777216 =
		// 167880896.
		assertEquals(167880896L, hash);
		assertFalse(NioNetUtil.isIPv6(address));
		assertFalse(NioNetUtil.isIPv6(hash));
		assertArrayEquals(address.getAddress(), NioNetUtil.getIPFromHash(hash));
		// Bytes of -1 must come back as -1, so sign bits must not leak between bytes.
		assertArrayEquals(new byte[] {-1, -1, -1, -1}, NioNetUtil.getIPFromHash(NioNetUtil.getHashFromIP(new byte[] {-1, -1, -1, -1})));
	}

	@Test
	public final void sixByteHashAndBack() throws Exception {
		// A six-byte array is counted as IPv6 here and must survive the round trip through the
		// hash.
		final byte[] ip = {79, -27, -51, -100, 55, 15};
		final long hash = NioNetUtil.getHashFromIP(ip);

		assertTrue(NioNetUtil.isIPv6(ip));
		assertTrue(NioNetUtil.isIPv6(hash));
		assertArrayEquals(ip, NioNetUtil.getIPFromHash(hash));
		assertTrue(NioNetUtil.isIPv6(InetAddress.getByName("2001:db8::1")));
	}
}
