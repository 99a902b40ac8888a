// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

/** Checks a user name (an e-mail address) that is not blank, as NameValidator checks a name. */
public class UserNameValidator extends NameValidator {

    public UserNameValidator() {
        super();
    }

    public UserNameValidator(boolean required) {
        super(required);
    }
}
