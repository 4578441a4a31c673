/*
 * Generic queue with poll and offer; poll as written always returns null.
 */
package com.galdatro.mtnnc;

public final class MTNNCQueue<T> {
	public final T poll() {
		return null;
	}
	
	public final void offer(final T zTask) {
		
	}
}
