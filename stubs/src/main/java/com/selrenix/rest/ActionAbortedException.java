// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** A document action was stopped before it changed anything; the message says why. */
public class ActionAbortedException extends RuntimeException {

    public ActionAbortedException() {
    }

    public ActionAbortedException(String message) {
        super(message);
    }

    public ActionAbortedException(String message, Throwable cause) {
        super(message, cause);
    }
}
