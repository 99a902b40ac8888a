// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

/**
 * Writing, reading or copying data through the serializer failed.
 */
public class SerializationException extends Exception {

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
