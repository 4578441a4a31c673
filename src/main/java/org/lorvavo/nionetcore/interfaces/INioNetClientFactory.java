/*
 * Builds the client object of type T that wraps a given NioNetConnection.
 */
package org.lorvavo.nionetcore.interfaces;

import org.lorvavo.nionetcore.NioNetClient;
import org.lorvavo.nionetcore.NioNetConnection;

public interface INioNetClientFactory<T extends NioNetClient<?>>
{
	public abstract T newInstance(NioNetConnection<T> con);
}
