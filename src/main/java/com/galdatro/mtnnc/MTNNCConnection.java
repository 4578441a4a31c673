package com.galdatro.mtnnc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public final class MTNNCConnection {
	/**
	 * The channel from this connection
	 */
	private final SocketChannel _channel = null;
	
	/**
	 * The KEY of the SocketChannel 
	 */
	private final SelectionKey _key = null;
	
	/**
	 * The ENCRYPTION
	 */
	private MTNNCCrypt _crypt;
	
	/**
	 * Only adds write interest to the key; the packet itself is not stored here. The key is locked
	 * so that the read-modify-write of the interest set is not interleaved with another caller.
	 */
	public final void queuePacket(MTNNCSPacket zPacket) {
		synchronized(_key) {
			_key.interestOps(_key.interestOps() | SelectionKey.OP_WRITE);
		}
	}
	
	public final MTNNCSPacket getQueuedPacket() {
		return null;
	}
	
	public final boolean isReadable() {
		return _key.isReadable();
	}
	public final boolean isWritable() {
		return _key.isWritable();
	}
	
	/**
	 * 
	 * @param zBuffer
	 * @return bytes read, -1 at end of stream, -2 on an I/O error
	 */
	public final int read(final ByteBuffer zBuffer) {
		// Returns the channel's count as is. An IOException becomes -2 so callers can tell it
		// apart from end of stream (-1).
		try {
			return _channel.read(zBuffer);
		} catch (IOException exception) {
			return -2;
		}
	}
	
	public final MTNNCCrypt getCrypt() {
		return _crypt;
	}
}
