// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Checks an e-mail address (name@host.domain); gives the text to use, or throws with itself as the failed check. */
public class EmailValidator {

    private final boolean required;

    public EmailValidator() {
        this(true);
    }

    public EmailValidator(boolean required) {
        this.required = required;
    }

    public String validate(String value) throws ValidationException {
        String s = value == null ? "" : value.trim();
        if ((required || !s.isEmpty()) && !s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ValidationException(this, "invalid: " + s);
        return s;
    }

    public String check(String value) throws ValidationException {
        return validate(value);
    }
}
