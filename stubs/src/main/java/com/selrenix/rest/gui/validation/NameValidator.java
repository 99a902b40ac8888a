// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Checks a name that is not blank; gives the text to use, or throws with itself as the failed check. */
public class NameValidator {

    private final boolean required;

    public NameValidator() {
        this(true);
    }

    public NameValidator(boolean required) {
        this.required = required;
    }

    public String validate(String value) throws ValidationException {
        String s = value == null ? "" : value.trim();
        if ((required || !s.isEmpty()) && s.isEmpty()) throw new ValidationException(this, "invalid: " + s);
        return s;
    }

}
