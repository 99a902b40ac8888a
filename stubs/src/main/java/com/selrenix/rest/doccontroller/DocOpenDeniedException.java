// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The document may not be opened (too old, too new, wrong edition...).
 */
public class DocOpenDeniedException extends DocControllerException {

    public DocOpenDeniedException() {
    }

    public DocOpenDeniedException(String message) {
        super(message);
    }

    public DocOpenDeniedException(Throwable cause) {
        super(cause);
    }

    public DocOpenDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
