/*
 * A single-line text field that carries a public column reference alongside its text.
 */
package com.telmelia.gui.notes;

import com.telmelia.fuzdata.prefs.ProtectableItemType;

import javax.swing.JTextField;

public class NoteTextField extends JTextField {

    public ProtectableItemType column;


    public NoteTextField(int columns) {
        super(columns);
    }

}
