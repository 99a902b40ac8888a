// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Converts a password: kept as typed; at least PasswordValidator.MIN_LENGTH characters when required. */
public class PasswordConverter extends TextConverter {

    private final boolean required;

    public PasswordConverter(boolean required) {
        super(required);
        this.required = required;
    }

    @Override
    public String convert(String value) throws ConversionException {
        String s = value == null ? "" : value;
        if (required && s.length() < PasswordValidator.MIN_LENGTH) throw new ConversionException("too short");
        return s;
    }
}
