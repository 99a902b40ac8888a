// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A document can't be opened.
 */
public class DocumentOpenException extends DocControllerException {

    public DocumentOpenException() {
    }

    public DocumentOpenException(String message) {
        super(message);
    }

    public DocumentOpenException(Throwable cause) {
        super(cause);
    }

    public DocumentOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
