// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The user may not open or change the document.
 */
public class DocAccessException extends DocControllerException {

    public DocAccessException() {
    }

    public DocAccessException(String message) {
        super(message);
    }

    public DocAccessException(Throwable cause) {
        super(cause);
    }

    public DocAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
