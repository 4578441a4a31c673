/*
 * Packet type taken by MTNNCConnection.queuePacket; it declares no members.
 */
package com.galdatro.mtnnc;

public final class MTNNCSPacket {
	
}
