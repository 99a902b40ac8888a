// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A document operation failed. Flags tell callers whether the user has seen a message already,
 * whether the failure was expected and whether the document can't be used any more.
 * Unchecked: callers catch only the kinds they handle.
 */
public class DocException extends RuntimeException {

    /** The server's error, when the failure came from the server. */
    public com.selrenix.rest.RestException serverError;

    private boolean messageShown;
    private boolean fatal;
    private boolean expected;

    public DocException() {
    }

    public DocException(String message) {
        super(message);
    }

    public DocException(Throwable cause) {
        super(cause);
    }

    public DocException(String message, Throwable cause) {
        super(message, cause);
    }

    public DocException setMessageShown(boolean shown) {
        messageShown = shown;
        return this;
    }

    public DocException setAlreadyShown(boolean shown) {
        return setMessageShown(shown);
    }

    public boolean isMessageShown() {
        return messageShown;
    }

    public boolean isAlreadyShown() {
        return messageShown;
    }

    public DocException setFatal(boolean fatal) {
        this.fatal = fatal;
        return this;
    }

    public boolean isFatal() {
        return fatal;
    }

    public DocException setExpected(boolean expected) {
        this.expected = expected;
        return this;
    }

    public boolean isExpected() {
        return expected;
    }

    /** Shows the message to the user unless it was shown already. */
    public void notifyUser(java.awt.Component parent) {
        if (!messageShown) {
            messageShown = true;
            javax.swing.JOptionPane.showMessageDialog(parent, getLocalizedMessage(), "", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
}
