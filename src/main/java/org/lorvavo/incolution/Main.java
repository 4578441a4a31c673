/*
 * Program entry point: prints the revision and date banner, then opens the main window.
 */
package org.lorvavo.incolution;

import org.lorvavo.incolution.gui.MainFrame;

public final class Main {
	public static final String REVISION             = "0.8.7";
	public static final String DATE             = "15.01.2011";
	
	
	/**
	 * Private so the class, which has only static members, is never instantiated.
	 */
	private Main() {
		
	}
	
	
	public static final void main(final String[] zArgs) {
		System.out.println("InColution Rev: " + REVISION + ", Date: " + DATE);
		MainFrame.showMainFrame();
	}
}
