// Stand-in for the maker's library (com.selrenix.rest.data.media): written from this project's callers.
package com.selrenix.rest.data.media;

/**
 * A media file (image) of a document can't be read or written.
 */
public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
