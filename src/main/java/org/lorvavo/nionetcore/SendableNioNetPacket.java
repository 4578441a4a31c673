package org.lorvavo.nionetcore;

import java.nio.BufferOverflowException;

import org.lorvavo.incolution.util.IncStringBuilder;

/**
 * Subclasses fill _buf through these helpers from write(); each helper advances the buffer
 * position.
 */
public abstract class SendableNioNetPacket<T extends NioNetClient<?>> extends AbstractNioNetPacket<T>
{
	protected SendableNioNetPacket()
	{
	}
	
	protected abstract boolean write();
	
	protected final void writeB(byte[] data)
	{
		_buf.put(data);
	}
	
	protected final void writeC(int data)
	{
		// Only the low 8 bits of data are written.
		_buf.put((byte)data);
	}
	
	protected final void writeD(int value)
	{
		_buf.putInt(value);
	}

	protected final void writeF(double value)
	{
		_buf.putDouble(value);
	}
	
	protected final void writeH(int value)
	{
		// Only the low 16 bits of value are written.
		_buf.putShort((short)value);
	}
	
	/** Writes the chars of 'isb' low byte first, followed by a two byte 'zero' terminator.
	 * If 'isb' is null, only the terminator is written. */
	protected final void writeISB(IncStringBuilder isb)
	{
		if(isb != null)
		{
			int len = isb.length();
			byte[] array = _buf.array();
			int pos = _buf.position();

			// if can't write all of String to array
			if(_buf.limit()-pos < (len*2)+2)
				throw new BufferOverflowException();
			
			char c;
			for(int i = 0; i < len; i++)
			{
				c = isb.charAtUnsafe(i);
				array[pos++] = (byte)c;
				array[pos++] = (byte)(c >> 8);
			}
			array[pos++] = 0;
			array[pos++] = 0;

			_buf.position(pos);
		}
		else
		{
			// Both bytes are zero, so the buffer's byte order does not matter here.
			_buf.putChar((char)0);
		}
	}
	

	protected final void writeQ(long value)
	{
		_buf.putLong(value);
	}
	
	/**
	 * Same layout as writeISB. For example, "ab" takes 2*2+2 = 6 bytes. The bounds check runs
	 * first, so an overflow leaves the position unchanged.
	 */
	protected final void writeS(CharSequence cs)
	{
		if(cs != null)
		{
			int len = cs.length();
			byte[] array = _buf.array();
			int pos = _buf.position();

			// if can't write all of String to array
			if(_buf.limit()-pos < (len*2)+2)
				throw new BufferOverflowException();

			char c;
			for(int i = 0; i < len; i++)
			{
				c = cs.charAt(i);
				array[pos++] = (byte)c;
				array[pos++] = (byte)(c >> 8);
			}
			array[pos++] = 0;
			array[pos++] = 0;

			_buf.position(pos);
		}
		else
		{
			_buf.putChar((char)0);
		}
	}
}
