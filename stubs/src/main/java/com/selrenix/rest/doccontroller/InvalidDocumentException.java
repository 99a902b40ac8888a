// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The file holds no valid document.
 */
public class InvalidDocumentException extends DocControllerException {

    public InvalidDocumentException() {
    }

    public InvalidDocumentException(String message) {
        super(message);
    }

    public InvalidDocumentException(Throwable cause) {
        super(cause);
    }

    public InvalidDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
