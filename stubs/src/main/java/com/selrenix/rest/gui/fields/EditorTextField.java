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

    /** The text the field holds already is left as it is (callers set it back while the field tells of a change). */
    @Override
    public void setText(String t) {
        if (!getText().equals(t == null ? "" : t))
            super.setText(t);
    }
}
