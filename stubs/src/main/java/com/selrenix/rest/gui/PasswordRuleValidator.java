// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.gui.validation.PasswordValidator;
import com.selrenix.rest.gui.validation.ValidationException;

/** Valid when the text is an acceptable new password (the rule of PasswordValidator). */
public class PasswordRuleValidator extends FieldValidator {

    @Override
    public boolean isValid() {
        try {
            new PasswordValidator(true).validate(text);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }
}
