/*
 * Client type with only an empty no-argument constructor and no state.
 */
package com.galdatro.mtnnc;

public final class MTNNCClient {
	
	public MTNNCClient() {
		
	}
	
}
