// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

/**
 * An error reported by the online server client, with its code. The stand-in client talks to no
 * server; it raises these for requests it cannot serve.
 * Unchecked: callers catch it where they handle a failed request.
 */
public class RestException extends RuntimeException {

    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;
    public static final int UNAVAILABLE = 503;

    /** The error code; errorCode is the same value under the other name callers use. */
    public int code;
    public int errorCode;

    public RestException() {
    }

    public RestException(String message) {
        super(message);
    }

    public RestException(int code, String message) {
        super(message);
        this.code = this.errorCode = code;
    }

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
