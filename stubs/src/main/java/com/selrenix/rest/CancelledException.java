// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** The user cancelled an operation. */
public class CancelledException extends Exception {

    public CancelledException() {
    }

    public CancelledException(String message) {
        super(message);
    }

    public CancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
