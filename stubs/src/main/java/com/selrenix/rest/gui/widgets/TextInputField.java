// Stand-in for the maker's library (com.selrenix.rest.gui.widgets): written from this project's callers.
package com.selrenix.rest.gui.widgets;

import javax.swing.JTextField;

/** A text field of the settings panels. */
public class TextInputField extends JTextField {

    public TextInputField(int columns) {
        super(columns);
    }
}
