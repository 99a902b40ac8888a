// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The user cancelled opening or converting the document.
 */
public class DocCanceledException extends DocControllerException {

    public DocCanceledException() {
    }

    public DocCanceledException(String message) {
        super(message);
    }

    public DocCanceledException(Throwable cause) {
        super(cause);
    }

    public DocCanceledException(String message, Throwable cause) {
        super(message, cause);
    }
}
