/*
 * Decides for each incoming SocketChannel whether to accept it; NULL_FILTER accepts every channel.
 */
package org.lorvavo.nionetcore.interfaces;

import java.nio.channels.SocketChannel;

public interface INioNetAcceptFilter
{
	public static final INioNetAcceptFilter NULL_FILTER = new INioNetAcceptFilter()
	{
		@Override
		public final boolean accept(SocketChannel sc)
		{
			return true;
		}
	};
	
	public abstract boolean accept(SocketChannel sc);
}
