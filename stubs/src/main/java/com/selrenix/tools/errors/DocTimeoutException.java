// Stand-in for the maker's library (com.selrenix.tools.errors): written from this project's callers.
package com.selrenix.tools.errors;

/** The result of a document lookup that took too long. */
public class DocTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;
}
