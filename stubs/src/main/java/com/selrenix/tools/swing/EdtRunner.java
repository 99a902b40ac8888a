// Stand-in for the maker's library (com.selrenix.tools.swing): written from this project's callers.
package com.selrenix.tools.swing;

import javax.swing.SwingUtilities;

/** Runs code on the Swing event thread. */
public class EdtRunner {

	private EdtRunner() {
	}

	/** Runs now when on the event thread, else later on it. */
	public static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	public static void run(Runnable r) {
		runOnEdt(r);
	}

	/** Always later, after the events waiting now. */
	public static void runLater(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void invokeLater(Runnable r) {
		runLater(r);
	}
}
