// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A password field of the account dialog. */
public class SecureField extends PasswordInput {

    public SecureField(int columns) {
        super(columns);
    }
}
