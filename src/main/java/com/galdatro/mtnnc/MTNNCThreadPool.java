/*
 * Pool type whose constructor accepts an MTNNCConfig but keeps nothing from it.
 */
package com.galdatro.mtnnc;

public final class MTNNCThreadPool {
	
	
	public MTNNCThreadPool(final MTNNCConfig zConfig) {
		
	}
	
}
