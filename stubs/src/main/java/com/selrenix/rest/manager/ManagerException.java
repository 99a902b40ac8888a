// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.doccontroller.DocControllerException;

/**
 * A document-manager operation (load, save, open, write rights) failed.
 */
public class ManagerException extends DocControllerException {

    public ManagerException() {
    }

    public ManagerException(String message) {
        super(message);
    }

    public ManagerException(Throwable cause) {
        super(cause);
    }

    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public ManagerException setMessageShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public ManagerException setAlreadyShown(boolean shown) {
        super.setMessageShown(shown);
        return this;
    }

    @Override
    public ManagerException setFatal(boolean fatal) {
        super.setFatal(fatal);
        return this;
    }

    @Override
    public ManagerException setExpected(boolean expected) {
        super.setExpected(expected);
        return this;
    }
}
