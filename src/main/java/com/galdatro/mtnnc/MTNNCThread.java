/*
 * Worker thread that repeatedly takes a task from poll and runs it until it sees its interrupt
 * flag; execute forwards tasks to offer.
 */
package com.galdatro.mtnnc;

public final class MTNNCThread extends Thread {
	public final void execute(Runnable task) {
		offer(task);
	}
	
	private final void offer(Runnable task) {
		
	}
	
	private final Runnable poll() {
		return null;
	}
	@Override
	public final void run() {
		while(!Thread.interrupted()) {
			final Runnable task = poll();
			task.run();
		}
	}
	
}
