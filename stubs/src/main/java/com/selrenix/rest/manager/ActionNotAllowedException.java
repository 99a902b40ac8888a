// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * The user may not carry out the action.
 */
public class ActionNotAllowedException extends ManagerException {

    public ActionNotAllowedException() {
    }

    public ActionNotAllowedException(String message) {
        super(message);
    }
}
