// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** The user cancelled an operation (a UserException: callers that handle refused operations catch it too; it has no message to show). */
public class CancelledException extends UserException {

    public CancelledException() {
    }

    public CancelledException(String message) {
        super(message);
    }

    public CancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
