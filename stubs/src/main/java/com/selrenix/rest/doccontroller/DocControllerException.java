// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A failure of the document controller (loading, checking or changing a managed document).
 */
public class DocControllerException extends DocException {

    public DocControllerException() {
    }

    public DocControllerException(String message) {
        super(message);
    }

    public DocControllerException(Throwable cause) {
        super(cause);
    }

    public DocControllerException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public DocControllerException setMessageShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public DocControllerException setAlreadyShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public DocControllerException setFatal(boolean fatal) {
        super.setFatal(fatal);
        return this;
    }

    /** Same as setMessageShown. */
    public DocControllerException withFlag(boolean messageShown) {
        return setMessageShown(messageShown);
    }

    /** Same as setFatal. */
    public DocControllerException getMessage(boolean fatal) {
        return setFatal(fatal);
    }

    @Override
    public DocControllerException setExpected(boolean expected) {
        super.setExpected(expected);
        return this;
    }
}
