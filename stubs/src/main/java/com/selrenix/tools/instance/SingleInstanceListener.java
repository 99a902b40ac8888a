// Stand-in for the maker's library (com.selrenix.tools.instance): written from this project's callers.
package com.selrenix.tools.instance;

/** Told when the program is started again; gets the file that start was given (or null). */
public interface SingleInstanceListener {
	void newInstanceStarted(String fileToPass);
}
