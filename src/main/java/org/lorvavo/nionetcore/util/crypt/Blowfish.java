package org.lorvavo.nionetcore.util.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.lorvavo.incolution.util.ArrayUtil;

/**
 * Blowfish on 8-byte blocks, done by the JDK's own cipher ("Blowfish/ECB/NoPadding"). Each block
 * is en/decrypted in place. The checksum is the XOR of a range's 4-byte words, kept in its last 4
 * bytes.
 */
public final class Blowfish extends Crypt
{
	/**
	 * Blowfish works on 64-bit blocks, and with NoPadding every call must get exactly this many
	 * bytes.
	 */
	private static final int BLOCK_SIZE = 8;

	private final Cipher _encrypt;
	private final Cipher _decrypt;

	public Blowfish(final byte[] key)
	{
		super(key);

		try
		{
			final SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
			// One Cipher per direction, because a Cipher holds a single mode and would otherwise
			// need re-init per block. ECB en/decrypts every block on its own.
			_encrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			_encrypt.init(Cipher.ENCRYPT_MODE, spec);
			_decrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			_decrypt.init(Cipher.DECRYPT_MODE, spec);
		}
		catch(GeneralSecurityException e)
		{
			// Covers both a key length Blowfish refuses and a provider without Blowfish.
			throw new IllegalArgumentException("Illegal Blowfish key", e);
		}
	}

	@Override
	protected final int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	@Override
	protected final void decryptBlock(final byte[] data, final int offset)
	{
		cryptBlock(_decrypt, data, offset);
	}

	@Override
	protected final void encryptBlock(final byte[] data, final int offset)
	{
		cryptBlock(_encrypt, data, offset);
	}

	private static final void cryptBlock(final Cipher cipher, final byte[] data, final int offset)
	{
		try
		{
			// The JDK Cipher allows the same array as input and output. doFinal resets the cipher
			// for the next block.
			cipher.doFinal(data, offset, BLOCK_SIZE, data, offset);
		}
		catch(GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * XOR of the 4-byte words from offset up to end.
	 */
	private static final int checksum(final byte[] data, final int offset, final int end)
	{
		int chk = 0;
		// end - offset should be a multiple of 4, or the last word read runs past end.
		for(int i = offset; i < end; i += 4)
			chk ^= ArrayUtil.getD(data, i);

		return chk;
	}

	@Override
	public final boolean verifyChecksum(final byte[] data, final int offset, final int size)
	{
		// Example: offset 0, size 16 XORs the words at 0, 4 and 8 and compares the result with
		// bytes 12..15.
		final int end = offset + size - 4;
		return checksum(data, offset, end) == ArrayUtil.getD(data, end);
	}

	@Override
	public final void appendChecksum(final byte[] data, final int offset, final int size)
	{
		final int end = offset + size - 4;
		ArrayUtil.putD(data, end, checksum(data, offset, end));
	}

	/**
	 * The size that holds size bytes and the 4-byte checksum, rounded up to whole blocks.
	 */
	@Override
	public final int calcDataSize(final int size)
	{
		// Examples: size 10 needs 14 bytes, which gives 16; size 12 gives 16; size 4 gives 8.
		return (size + 4 + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
	}
}
