// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.gui.validation.ConversionException;
import com.selrenix.rest.gui.validation.TextConverter;

/** Valid when the converter accepts the text. */
public class ConverterValidator extends FieldValidator {

    private final TextConverter converter;

    public ConverterValidator(TextConverter converter) {
        this.converter = converter;
    }

    @Override
    public boolean isValid() {
        try {
            converter.convertObject(text);
            return true;
        } catch (ConversionException e) {
            return false;
        }
    }
}
