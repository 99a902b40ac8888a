/*
 * Checked exception, so callers must catch or declare it.
 */
package com.telmelia.rights;

public class NoSufficientRightsException extends Exception {

    public NoSufficientRightsException() {
    }

    public NoSufficientRightsException(String message) {
        super(message);
    }
}
