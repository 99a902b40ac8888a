// Stand-in for the maker's library (com.selrenix.tools.threads): written from this project's callers.
package com.selrenix.tools.threads;

import javax.swing.SwingUtilities;

/** Runs code later on the Swing event thread, after the events waiting now. */
public class Tasks {

	private Tasks() {
	}

	public static void runLater(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void schedule(Runnable r) {
		runLater(r);
	}
}
