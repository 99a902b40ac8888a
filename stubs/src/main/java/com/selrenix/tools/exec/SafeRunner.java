// Stand-in for the maker's library (com.selrenix.tools.exec): written from this project's callers.
package com.selrenix.tools.exec;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Runs a piece of code and logs, instead of passing on, what it throws. */
public class SafeRunner {

	private SafeRunner() {
	}

	public static void run(Runnable r) {
		try {
			r.run();
		} catch (RuntimeException e) {
			Logger.getLogger(SafeRunner.class.getName()).log(Level.WARNING, "ignored", e);
		}
	}
}
