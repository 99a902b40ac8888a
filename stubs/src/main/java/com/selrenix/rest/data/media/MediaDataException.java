// Stand-in for the maker's library (com.selrenix.rest.data.media): written from this project's callers.
package com.selrenix.rest.data.media;

/**
 * An image or media file of a document can't be read or written.
 */
public class MediaDataException extends MediaException {

    public MediaDataException(String message) {
        super(message);
    }

    public MediaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
