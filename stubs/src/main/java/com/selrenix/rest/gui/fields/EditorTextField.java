// Stand-in for the maker's library (com.selrenix.rest.gui.fields): written from this project's callers.
package com.selrenix.rest.gui.fields;

import javax.swing.JTextField;

/** The text field of the editor panels. */
public class EditorTextField extends JTextField {

    public EditorTextField() {
    }

    public EditorTextField(int columns) {
        super(columns);
    }
}
