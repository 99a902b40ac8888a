// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A text field of the account dialogs, of a set height. */
public class InputField extends JTextField {

    private int height = -1;

    public InputField(int columns) {
        super(columns);
    }

    /** A field showing the text; the wrapper is the view it belongs to. */
    public InputField(String text, ViewWrapper view) {
        super(text);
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
