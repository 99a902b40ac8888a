// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** Valid when the text matches the value the subclass gives (its isMatching). */
public abstract class MatchingValidator extends FieldValidator {

    /** The value the text must match. */
    public String getValue() {
        return null;
    }

    protected abstract boolean isMatching();

    @Override
    public boolean isValid() {
        return isMatching();
    }

    public String getMessage() {
        return isMatching() ? "" : "no match";
    }

    @Override
    public String getHint() {
        return getMessage();
    }
}
