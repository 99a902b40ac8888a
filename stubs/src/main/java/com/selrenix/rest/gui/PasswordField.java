// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A password field of the account dialog. */
public class PasswordField extends PasswordInput {

    public PasswordField(int columns) {
        super(columns);
    }
}
