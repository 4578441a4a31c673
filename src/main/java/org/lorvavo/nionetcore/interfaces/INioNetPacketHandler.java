/*
 * Reads bytes from the buffer for a client and returns the matching received packet object.
 */
package org.lorvavo.nionetcore.interfaces;

import java.nio.ByteBuffer;

import org.lorvavo.nionetcore.NioNetClient;
import org.lorvavo.nionetcore.ReceivableNioNetPacket;

public interface INioNetPacketHandler<T extends NioNetClient<?>>
{
	public ReceivableNioNetPacket<T> handlePacket(ByteBuffer in, T client);
}
