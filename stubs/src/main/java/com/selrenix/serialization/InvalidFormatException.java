// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

/**
 * Stored data isn't in the expected format.
 */
public class InvalidFormatException extends SerializationException {

    public InvalidFormatException() {
    }

    public InvalidFormatException(String message) {
        super(message);
    }

    public InvalidFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidFormatException(Throwable cause) {
        super(cause);
    }
}
