// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A block action could not be applied to the document; the document is as before.
 */
public class BlockActionException extends DocControllerException {

    public BlockActionException() {
    }

    public BlockActionException(String message) {
        super(message);
    }

    public BlockActionException(Throwable cause) {
        super(cause);
    }

    public BlockActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
