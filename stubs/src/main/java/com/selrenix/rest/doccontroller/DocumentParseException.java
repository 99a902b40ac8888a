// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A stored document can't be parsed.
 */
public class DocumentParseException extends DocControllerException {

    public DocumentParseException() {
    }

    public DocumentParseException(String message) {
        super(message);
    }

    public DocumentParseException(Throwable cause) {
        super(cause);
    }

    public DocumentParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
