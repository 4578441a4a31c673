package com.galdatro.mtnnc;

import java.nio.ByteOrder;

/**
 * This is the configuration class for the MTNNC framework.
 *
 */
public final class MTNNCConfig implements Cloneable {

	/**
	 * The byte order that the read and send buffer should have.
	 * <br>
	 * [default: <tt>ByteOrder.nativeOrder()</tt>]
	 */
	public ByteOrder BYTE_ORDER	= ByteOrder.nativeOrder();
	
	/**
	 * The size that the send and read buffer should have.
	 * <br>
	 * [default: <tt>65536</tt>]
	 */
	public int BYTE_BUFFER_SIZE	= 65536;
	
	/**
	 * The size that the char buffer should have.
	 * <br>
	 * [default: <tt>32768</tt>]
	 */
	public int CHAR_BUFFER_SIZE		= 32768;
	
	/**
	 * The number of threads that the thread pool should have.
	 * <br>
	 * [default: <tt>Runtime.getRuntime().availableProcessors()</tt>]
	 */
	public int EXECUTION_THREADS = Runtime.getRuntime().availableProcessors();
	
	/**
	 * Constructor for the <b>MTNNCConfig</b> class.
	 */
	public MTNNCConfig() {
		
	}
	
	
	/**
	 * Performs no checks, so any field values are accepted as they were set.
	 */
	public final void validate() {
	}
	
	/**
	 * Returns this same instance rather than a copy, so a change to the returned config also
	 * changes the original.
	 */
	@Override
	final public MTNNCConfig clone() {
		return this;
	}
}
