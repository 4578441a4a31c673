/*
 * Offers a decrypt call on a ByteBuffer whose body leaves the buffer untouched.
 */
package com.galdatro.mtnnc;

import java.nio.ByteBuffer;

public final class MTNNCCrypt {
	public final void decrypt(final ByteBuffer zBuffer) {
		
	}
}
