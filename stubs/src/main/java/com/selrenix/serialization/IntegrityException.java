// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

/**
 * A document's objects don't fit together (e.g. two objects share one id).
 */
public class IntegrityException extends Exception {

    public IntegrityException() {
    }

    public IntegrityException(String message) {
        super(message);
    }

    public IntegrityException(String message, Throwable cause) {
        super(message, cause);
    }
}
