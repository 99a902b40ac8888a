// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/** An operation refused because of something the user asked for; the message is shown to the user (a RestException, so callers that handle any client failure catch it too). */
public class UserException extends RestException {

    public UserException() {
    }

    public UserException(String message) {
        super(message);
    }

    public UserException(String message, Throwable cause) {
        super(message, cause);
    }
}
