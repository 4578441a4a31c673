/*
 * Base for block ciphers that keep a key and run encrypt or decrypt over whole blocks through
 * subclass hooks for block size and per-block work. Static helpers add a rolling XOR pass over
 * 32-bit words and generate random keys from one shared SecureRandom.
 */
package org.lorvavo.nionetcore.util.crypt;

import java.security.SecureRandom;
import java.util.Random;

import org.lorvavo.incolution.util.ArrayUtil;

public abstract class Crypt
{
	private static final Random rnd = new SecureRandom();
	
	public static final int KEY_256_BIT = 32;
	public static final int KEY_192_BIT = 24;
	public static final int KEY_128_BIT = 16;
	public static final int KEY_64_BIT = 8;
	
	public static void encXORPass(byte[] raw, int key)
	{
		encXORPass(raw, 0, raw.length, key);
	}
	
	/**
	 * Skips 4 bytes, then XORs each little-endian word with a running sum seeded by key and stores
	 * the final sum after the last word. With offset 0 and size 16, the word is at 4..7, the sum
	 * goes to 8..11 and bytes 12..15 stay untouched.
	 */
	public static void encXORPass(byte[] raw, int offset, int size, int key)
	{
		int stop = offset + size - 8;
		int pos = 4 + offset;
		int word;
		int sum = key;

		while(pos < stop)
		{
			word = ((raw[pos] & 0xFF) | ((raw[pos+1] & 0xFF) << 8) | ((raw[pos+2] & 0xFF) << 16) | ((raw[pos+3] & 0xFF) << 24));

			sum += word;
			word = word ^ sum;

			raw[pos++] = (byte)( word        & 0xFF);
			raw[pos++] = (byte)((word >> 8)  & 0xFF);
			raw[pos++] = (byte)((word >> 16) & 0xFF);
			raw[pos++] = (byte)((word >> 24) & 0xFF);
		}

		raw[pos++] = (byte)( sum        & 0xFF);
		raw[pos++] = (byte)((sum >> 8)  & 0xFF);
		raw[pos++] = (byte)((sum >> 16) & 0xFF);
		raw[pos]   = (byte)((sum >> 24) & 0xFF);
	}
	
	/**
	 * Undoes encXORPass without the key: it reads the sum stored at offset+size-8 and zeroes it,
	 * then walks the words backward, XORing and then subtracting, which brings sum back to the
	 * key.
	 */
	public static void decXORPass(byte[] raw, int offset, int size)
	{
		size = size + offset - 8;
		offset += 4;
		int word;
		int sum = ArrayUtil.getD(raw, size);

		ArrayUtil.putD(raw, size, 0);
		
		while(size > offset)
		{
			size -= 4;
			word = ArrayUtil.getD(raw, size);
			word = word ^ sum;
			sum -= word;
			ArrayUtil.putD(raw, size, word);
		}
	}
	
	private final byte[] _key;
	
	protected Crypt(byte[] key)
	{
		_key = key;
	}
	
	public final byte[] getKey()
	{
		return _key;
	}
	
	public static final byte[] generateTwofishKey(int keyLenght)
	{
		checkTwofishKeyLenght(keyLenght);
		
		byte[] key = new byte[keyLenght];
		
		rnd.nextBytes(key);
		
		return key;
	}
	
	public static final byte[] generateBlowfishKey(int keyLenght)
	{
		byte[] key = new byte[keyLenght];
		
		rnd.nextBytes(key);
		
		return key;
	}
	
	/**
	 * Accepts only 32, 24, 16 or 8 bytes; generateBlowfishKey skips this check.
	 */
	protected static void checkTwofishKeyLenght(int keyLenght)
	{
		switch(keyLenght)
		{
			case KEY_256_BIT:
			case KEY_192_BIT:
			case KEY_128_BIT:
			case KEY_64_BIT:	return;	// all is ok!
		}
		
		throw new IllegalArgumentException("Incorrect key length");
	}
	
	
	public final void decrypt(byte[] data, int offset, int size)
	{
		int blockSize = getBlockSize();
		// Only whole blocks are handled, last first; size 20 with block size 8 does offsets +8 and
		// +0 and leaves 4 trailing bytes unchanged.
		int i = size / blockSize;
		
		while(i-- > 0)
			decryptBlock(data, offset + (i * blockSize));
	}

	public final void encrypt(byte[] data, int offset, int size)
	{
		int blockSize = getBlockSize();
		int i = size / blockSize;
		
		while(i-- > 0)
			encryptBlock(data, offset + (i * blockSize));
	}
	
	protected abstract int getBlockSize();
	
	protected abstract void decryptBlock(byte[] data, int offset);
	
	protected abstract void encryptBlock(byte[] data, int offset);

	public abstract boolean verifyChecksum(byte[] data, int offset, int size);

	public abstract void appendChecksum(byte[] data, int offset, int size);

	public abstract int calcDataSize(int size);
	
}
