/*
 * Checks the Blowfish Crypt: encrypting and decrypting in place, and that a slightly different key
 * does not undo the encryption. It also checks the padded data size, a checksum that fails after
 * one flipped byte, and the static XOR pass, which decXORPass undoes without being given the key.
 */
package org.lorvavo.nionetcore.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public final class BlowfishTest {

	private static final byte[] data(final int length) {
		final byte[] data = new byte[length];
		for(int i = 0; i < length; i++)
			data[i] = (byte)(i * 7 + 1);
		return data;
	}

	@Test
	public final void encryptThenDecryptGivesTheDataBack() {
		final byte[] plain = data(20);
		final byte[] buf = plain.clone();
		final Crypt crypt = new Blowfish("secret".getBytes());

		crypt.encrypt(buf, 0, 20);
		assertFalse(Arrays.equals(Arrays.copyOf(plain, 8), Arrays.copyOf(buf, 8)));
		assertFalse(Arrays.equals(Arrays.copyOfRange(plain, 8, 16), Arrays.copyOfRange(buf, 8, 16)));
		// Twenty bytes make two 8-byte blocks plus 4 leftover bytes. Those 4 bytes stay unchanged.
		assertArrayEquals(Arrays.copyOfRange(plain, 16, 20), Arrays.copyOfRange(buf, 16, 20));

		final byte[] wrong = buf.clone();
		// The key differs in one letter, and decrypting with it must not restore the data.
		new Blowfish("secreT".getBytes()).decrypt(wrong, 0, 20);
		assertFalse(Arrays.equals(plain, wrong));

		crypt.decrypt(buf, 0, 20);
		assertArrayEquals(plain, buf);
	}

	@Test
	public final void checksumIsVerifiedAndAFlippedByteFailsIt() {
		final Crypt crypt = new Blowfish("secret".getBytes());
		assertEquals(16, crypt.calcDataSize(12));
		// 12 gives 16 and 13 gives 24. Both agree with adding four bytes and rounding up to a
		// multiple of eight.
		assertEquals(24, crypt.calcDataSize(13));

		final byte[] buf = data(26);
		// The checksum covers 24 bytes starting at offset 2, which ends exactly at the buffer's
		// end of 26.
		crypt.appendChecksum(buf, 2, 24);
		assertTrue(crypt.verifyChecksum(buf, 2, 24));

		// Byte 5 lies inside the checked range, so flipping one bit of it must fail the check.
		buf[5] ^= 0x10;
		assertFalse(crypt.verifyChecksum(buf, 2, 24));
	}

	@Test
	public final void xorPassAtAnOffsetIsUndone() {
		// 16 bytes at offset 4: the word at 8 is data, the last 8 bytes of the range hold the sum.
		final byte[] plain = data(28);
		Arrays.fill(plain, 12, 20, (byte)0);
		final byte[] buf = plain.clone();

		Crypt.encXORPass(buf, 4, 16, 0x1234567);
		assertFalse(Arrays.equals(plain, buf));

		// decXORPass takes no key, yet must restore the exact bytes passed to encXORPass.
		Crypt.decXORPass(buf, 4, 16);
		assertArrayEquals(plain, buf);
	}
}
