// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;



/**
 * An operation of a managed document failed.
 */
public class ManagedDocException extends ManagerException {

    public ManagedDocException() {
    }

    public ManagedDocException(String message) {
        super(message);
    }

    public ManagedDocException(Throwable cause) {
        super(cause);
    }

    public ManagedDocException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public ManagedDocException setMessageShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public ManagedDocException setAlreadyShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public ManagedDocException setFatal(boolean fatal) {
        super.setFatal(fatal);
        return this;
    }

    @Override
    public ManagedDocException setExpected(boolean expected) {
        super.setExpected(expected);
        return this;
    }
}
