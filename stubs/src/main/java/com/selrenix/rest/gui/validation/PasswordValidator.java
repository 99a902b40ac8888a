// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Checks a password of at least MIN_LENGTH characters; gives the text to use, or throws with itself as the failed check. */
public class PasswordValidator {

    public static final int MIN_LENGTH = 6;

    private final boolean required;

    public PasswordValidator() {
        this(true);
    }

    public PasswordValidator(boolean required) {
        this.required = required;
    }

    public String validate(String value) throws ValidationException {
        String s = value == null ? "" : value;
        if ((required || !s.isEmpty()) && s.length() < MIN_LENGTH) throw new ValidationException(this, "invalid: " + s);
        return s;
    }

}
