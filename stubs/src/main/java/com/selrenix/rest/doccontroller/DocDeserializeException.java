// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * The stored document can't be read back.
 */
public class DocDeserializeException extends DocControllerException {

    public DocDeserializeException() {
    }

    public DocDeserializeException(String message) {
        super(message);
    }

    public DocDeserializeException(Throwable cause) {
        super(cause);
    }

    public DocDeserializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
