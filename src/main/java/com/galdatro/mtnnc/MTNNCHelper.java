/*
 * Runnable that serves one connection: each run checks the connection's readiness and calls read,
 * then write, using two direct buffers sized and ordered from the config.
 */
package com.galdatro.mtnnc;

import java.nio.ByteBuffer;

public final class MTNNCHelper implements Runnable {

	private final ByteBuffer _writeBuffer;
	private final ByteBuffer _readBuffer;
	
	private final MTNNCQueue<ByteBuffer> _buffers;
	
	/** The connection from the client */
	private MTNNCConnection _con;
	
	public MTNNCHelper(final MTNNCConfig zConfig) {
		// Each buffer holds BYTE_BUFFER_SIZE bytes, 65536 by default, in the configured byte
		// order.
		_writeBuffer = ByteBuffer.allocateDirect(zConfig.BYTE_BUFFER_SIZE).order(zConfig.BYTE_ORDER);
		_readBuffer  = ByteBuffer.allocateDirect(zConfig.BYTE_BUFFER_SIZE).order(zConfig.BYTE_ORDER);
		
		_buffers = new MTNNCQueue<>();
	}
	
	@Override
	final public void run() {
		if(_con.isReadable()) {
			read();
		}
		// Checked separately from readability, so one run can both read and write.
		if(_con.isWritable()) {
			write();
		}
	}
	
	private final void read() {
		
	}
	
	private final void write() {
		
	}
}
