// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** The user aborted an operation. */
public class UserAbortException extends RuntimeException {

    public UserAbortException() {
    }

    public UserAbortException(String message) {
        super(message);
    }

    public UserAbortException(String message, Throwable cause) {
        super(message, cause);
    }
}
