/*
 * Creates an IIncQueue that holds sendable packets; implementations choose the queue type used.
 */
package org.lorvavo.nionetcore.interfaces;

import org.lorvavo.incolution.util.misc.IIncQueue;
import org.lorvavo.nionetcore.NioNetClient;
import org.lorvavo.nionetcore.SendableNioNetPacket;

public interface INioNetPacketQueueFactory<T extends NioNetClient<?>>
{
	public IIncQueue<SendableNioNetPacket<T>> newInstance();
}
