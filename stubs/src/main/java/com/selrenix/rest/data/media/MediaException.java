// Stand-in for the maker's library (com.selrenix.rest.data.media): written from this project's callers.
package com.selrenix.rest.data.media;

/**
 * A media file (image) of a document can't be read or written. Unchecked, as its callers need.
 */
public class MediaException extends RuntimeException {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
