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

	/** Runs r on the event thread and waits for it (runs it at once when on the event thread). */
	public static void invokeAndWait(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new IllegalStateException(cause);
		}
	}
}
