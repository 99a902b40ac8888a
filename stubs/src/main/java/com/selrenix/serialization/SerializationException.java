// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

/**
 * Writing, reading or copying data through the serializer failed. Unchecked: callers catch it where they handle it.
 */
public class SerializationException extends RuntimeException {

    public SerializationException() {
    }

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializationException(Throwable cause) {
        super(cause);
    }
}
