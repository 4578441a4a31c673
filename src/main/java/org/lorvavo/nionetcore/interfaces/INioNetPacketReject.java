/*
 * Callback told which outgoing packet was rejected and for which client, so implementations can
 * react.
 */
package org.lorvavo.nionetcore.interfaces;

import org.lorvavo.nionetcore.NioNetClient;
import org.lorvavo.nionetcore.SendableNioNetPacket;

public interface INioNetPacketReject<T extends NioNetClient<?>>
{
	public void rejectedPacket(SendableNioNetPacket<T> pkt, T client);
}
