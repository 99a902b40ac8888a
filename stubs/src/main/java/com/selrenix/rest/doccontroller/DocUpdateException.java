// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A change of the document (e.g. one made elsewhere) can't be taken over.
 */
public class DocUpdateException extends DocControllerException {

    public DocUpdateException() {
    }

    public DocUpdateException(String message) {
        super(message);
    }

    public DocUpdateException(Throwable cause) {
        super(cause);
    }

    public DocUpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
