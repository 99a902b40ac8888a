// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The document was refused (e.g. by the edition or the server).
 */
public class DocumentRejectedException extends DocControllerException {

    public DocumentRejectedException() {
    }

    public DocumentRejectedException(String message) {
        super(message);
    }

    public DocumentRejectedException(Throwable cause) {
        super(cause);
    }

    public DocumentRejectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
