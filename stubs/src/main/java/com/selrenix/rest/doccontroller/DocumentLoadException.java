// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A document could not be loaded: its file is no document of this program.
 */
public class DocumentLoadException extends InvalidFileException {

    public DocumentLoadException() {
    }

    public DocumentLoadException(String message) {
        super(message);
    }

    public DocumentLoadException(Throwable cause) {
        super(cause);
    }

    public DocumentLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    /** What went wrong, in more words (e.g. for the log). */
    public String details;

    /** True if opening may be tried again (the failure is not fatal). */
    public boolean isRecoverable() {
        return !isFatal();
    }
}
