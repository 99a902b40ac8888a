// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Converts an input text: trims it; a required text may not be empty. */
public class TextConverter {

    private final boolean required;

    public TextConverter(Boolean required) {
        this.required = required != null && required;
    }

    public String convert(String value) throws ConversionException {
        String s = value == null ? "" : value.trim();
        if (required && s.isEmpty()) throw new ConversionException("empty");
        return s;
    }

    public Object convertObject(Object value) throws ConversionException {
        return convert(value == null ? null : value.toString());
    }
}
