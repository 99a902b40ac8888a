// Stand-in for the maker's library (com.selrenix.tools.errors): written from this project's callers.
package com.selrenix.tools.errors;

/** The result of a server call made while the program has no connection. */
public class OfflineException extends Exception {

	private static final long serialVersionUID = 1L;
}
