// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A text field whose validator checks its text on every edit. */
public class ValidatedPasswordField extends JPasswordField {

    private final FieldValidator validator;

    public ValidatedPasswordField(int columns, FieldValidator validator) {
        super(columns);
        this.validator = validator;
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                check();
            }
        });
    }

    private void check() {
        validator.validate(getText());
    }

    public FieldValidator getValidator() {
        return validator;
    }
}
