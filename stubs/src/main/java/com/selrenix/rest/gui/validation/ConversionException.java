// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** A text a converter can't take. */
public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }
}
