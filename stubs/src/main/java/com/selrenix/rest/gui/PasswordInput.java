// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Dimension;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A password field whose status (a validator) checks its text on every edit. */
public class PasswordInput extends JPasswordField {

    private final FieldValidator status;
    private int height = -1;

    public PasswordInput(int columns) {
        this(columns, new PasswordRuleValidator());
    }

    public PasswordInput(int columns, FieldValidator status) {
        super(columns);
        this.status = status;
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                status.validate(getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                status.validate(getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                status.validate(getText());
            }
        });
    }

    public FieldValidator getStatus() {
        return status;
    }

    public void setHeight(int height) {
        this.height = height;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (height > 0) d.height = height;
        return d;
    }
}
