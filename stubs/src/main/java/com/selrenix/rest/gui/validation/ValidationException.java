// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** An input that failed its check; getField names the check (or field) that failed. */
public class ValidationException extends Exception {

    private final Object field;

    public ValidationException() {
        this(null, null);
    }

    public ValidationException(Object field, String message) {
        super(message);
        this.field = field;
    }

    public Object getField() {
        return field;
    }
}
