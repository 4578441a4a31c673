/*
 * Hands a received packet to an implementation that decides how to run it.
 */
package org.lorvavo.nionetcore.interfaces;

import org.lorvavo.nionetcore.NioNetClient;
import org.lorvavo.nionetcore.ReceivableNioNetPacket;

public interface INioNetExecutor<T extends NioNetClient<?>>
{
	public abstract void execute(ReceivableNioNetPacket<T> pkt);
}
