/*
 * Declares read and handle entry points for a connection, both with empty bodies.
 */
package com.galdatro.mtnnc;

public final class MTNNCSelector {
	
	public final void read(final MTNNCConnection zCon) {
		
	}
	
	public final void handle(final MTNNCConnection zCon) {
		
	}
}
