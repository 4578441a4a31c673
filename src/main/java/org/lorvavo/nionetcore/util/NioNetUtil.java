/*
 * Converts IP addresses to and from a long hash and renders byte arrays as hex dumps. Four-byte
 * addresses map to a non-negative 32-bit value and other lengths to a negated 48-bit value, so the
 * sign tells the forms apart. printData sizes an IncStringBuilder up front, then fills it through
 * the two private helpers and the shared space field.
 */
package org.lorvavo.nionetcore.util;

import java.net.InetAddress;

import org.lorvavo.incolution.util.IncStringBuilder;

public final class NioNetUtil
{
	/**
	 * Holds 48 spaces, the widest padding printData needs when the last row has one byte.
	 */
	private static final char[] SPACE_FIELD = new char[48];
	
	static
	{
		int i = SPACE_FIELD.length;
		while(i-- > 0)
			SPACE_FIELD[i] = ' ';
	}
	
	public static final long getHashFromAddress(InetAddress address)
	{
		return getHashFromIP(address.getAddress());
	}
	
	public static final long getHashFromIP(byte[] ip)
	{
		if(ip.length == 4)
		{
			return ((ip[0] & 0xFF) | ((ip[1] << 8) & 0xFF00) | ((ip[2] << 16) & 0xFF0000) | ((ip[3] << 24) & 0xFF000000)) & 0xFFFFFFFFL;
		}
		else
		{
			int low, high;

			low = (ip[0] & 0xFF)|((ip[1] << 8) & 0xFF00)|((ip[2] << 16) & 0xFF0000)|((ip[3] << 24) & 0xFF000000);
			high = (ip[4] & 0xFF)|((ip[5] << 8) & 0xFF00);
			
			// The sign marks the non-IPv4 form; six zero bytes give 0, which reads back as IPv4.
			return -((low & 0xFFFFFFFFL) | ((high & 0xFFFFFFFFL) << 32));
		}
	}
	
	public static final boolean isIPv6(InetAddress address)
	{
		return isIPv6(address.getAddress());
	}
	
	public static final boolean isIPv6(byte[] address)
	{
		return address.length != 4;	// as getHashFromIP: a 16-byte address or the 6-byte form
	}
	
	public static final boolean isIPv6(long ipHash)
	{
		return ipHash < 0;
	}
	
	/**
	 * Unpacks the low bytes little-endian, reversing getHashFromIP; the non-IPv4 branch yields
	 * only the six stored bytes.
	 */
	public static final byte[] getIPFromHash(long ipHash)
	{
		byte[] ip;
		
		if(isIPv6(ipHash))
		{
			ipHash = -ipHash;	// getHashFromIP negates the 6-byte form
			ip = new byte[] {
				(byte)(ipHash & 0xFF),
				(byte)((ipHash >> 8) & 0xFF),
				(byte)((ipHash >> 16) & 0xFF),
				(byte)((ipHash >> 24) & 0xFF),
				(byte)((ipHash >> 32) & 0xFF),
				(byte)((ipHash >> 40) & 0xFF)
			};
		}
		else
		{
			ip = new byte[] {
				(byte)(ipHash & 0xFF),
				(byte)((ipHash >> 8) & 0xFF),
				(byte)((ipHash >> 16) & 0xFF),
				(byte)((ipHash >> 24) & 0xFF)
			};
		}
		
		return ip;
	}
	
	public static final IncStringBuilder printData(byte[] data)
	{
		return printData(null, data, 0, data.length);
	}
	public static final IncStringBuilder printData(byte[] data, int len)
	{
		return printData(null, data, 0, len);
	}
	public static final IncStringBuilder printData(byte[] data, int offset, int len)
	{
		return printData(null, data, offset, len);
	}
	/**
	 * Appends to isb, or to a new builder when isb is null, and returns it; each row address is
	 * the absolute index into data, starting at offset.
	 */
	public static final IncStringBuilder printData(IncStringBuilder isb, byte[] data, int offset, int len)
	{
		int i;
		int j;
		int lineEnd;
		
		int completLines = len / 16;						// = full 16 byte rows
		int incompletBytes = len % 16;						// = byte in last incomplet row
		
		// A partial row of n bytes takes 57 + n chars and no newline. For len 20 that is one full
		// row plus 61, so capacity 135.
		if(isb == null)
			isb = incompletBytes > 0
				? new IncStringBuilder((completLines * 74) + (57 + incompletBytes))	// if incomplet, the last line is 'longer'
				: new IncStringBuilder((completLines * 74));		// per full line: 4 address + 2 sep + 48 hex + 3 spaces + 16 chars + newLine

		else
			isb.ensureCapacity(isb.length() + (incompletBytes > 0
				? (completLines * 74) + (57 + incompletBytes)
				: (completLines * 74)
			));
		
		
		
		i = offset;
		for(j = 0; j < completLines; j++)
		{
			// Output schema: XXXX: DD DD DD DD DD DD DD DD DD DD DD DD DD DD DD DD    cccccccccccccccc

			intToHexStringUnsafe(isb, i, 4);
			
			isb.appendUnsafe(':');
			isb.appendUnsafe(' ');
			
			lineEnd = i + 16;
			while(i < lineEnd)
			{
				intToHexStringUnsafe(isb, data[i++]&0xFF, 2);
				isb.appendUnsafe(' ');
			}
			
			isb.appendUnsafe(SPACE_FIELD, 0, 3);
			
			arrayToStringUnsafe(isb, data, i - 16, i);
			
			isb.appendUnsafe('\n');
		}
		
		if(incompletBytes > 0)
		{
			intToHexStringUnsafe(isb, i, 4);
			
			isb.appendUnsafe(':');
			isb.appendUnsafe(' ');
			
			lineEnd = i + incompletBytes;
			while(i < lineEnd)
			{
				intToHexStringUnsafe(isb, data[i++]&0xFF, 2);
				isb.appendUnsafe(' ');
			}
			
			// Pads so the text column lines up with full rows; 4 leftover bytes need 3 + 12*3 = 39
			// spaces.
			isb.appendUnsafe(SPACE_FIELD, 0, 3+((16-incompletBytes)*3));
			
			arrayToStringUnsafe(isb, data, i - incompletBytes, i);
		}
		return isb;
	}
	
	/**
	 * Left-pads with zeros to the given width, so 10 with 2 digits gives 0a; longer values are
	 * written in full.
	 */
	private static final void intToHexStringUnsafe(IncStringBuilder isb, int data, int digits)
	{
		String number = Integer.toHexString(data);
		for(int i = number.length(); i < digits; i++)
			isb.appendUnsafe('0');
		
		isb.appendUnsafe(number);
	}
	
	private static final void arrayToStringUnsafe(IncStringBuilder isb, byte[] data, int offset, int end)
	{
		for(int i = offset; i < end; i++)
			if(data[i] > 31) isb.appendUnsafe((char)data[i]);	// printable char
			else 		isb.appendUnsafe('.');
	}
}
