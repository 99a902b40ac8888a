// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** Valid when the text matches another value (the subclass's isMatching). */
public abstract class MatchValidator extends FieldValidator {

    protected abstract boolean isMatching();

    @Override
    public boolean isValid() {
        return isMatching();
    }

    public String getErrorMessage() {
        return isMatching() ? "" : "no match";
    }

    @Override
    public String getHint() {
        return getErrorMessage();
    }
}
