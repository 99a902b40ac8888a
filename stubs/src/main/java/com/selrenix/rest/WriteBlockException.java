// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** A change was refused because the item is write-protected. */
public class WriteBlockException extends Exception {

    public WriteBlockException() {
    }

    public WriteBlockException(String message) {
        super(message);
    }

    public WriteBlockException(String message, Throwable cause) {
        super(message, cause);
    }
}
