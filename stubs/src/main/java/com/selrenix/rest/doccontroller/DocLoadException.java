// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A document could not be loaded from the server.
 */
public class DocLoadException extends DocControllerException {

    public DocLoadException() {
    }

    public DocLoadException(String message) {
        super(message);
    }

    public DocLoadException(Throwable cause) {
        super(cause);
    }

    public DocLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
