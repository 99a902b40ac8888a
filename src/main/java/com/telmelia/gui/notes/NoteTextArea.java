/*
 * A wrapping note editor that will not overwrite text the user is editing. It snapshots its text
 * when it gains focus, and while focused it accepts a programmatic setText only if the text still
 * equals that snapshot.
 */
package com.telmelia.gui.notes;

import com.telmelia.fuzdata.prefs.ProtectableItemType;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class NoteTextArea extends JTextArea {

    public ProtectableItemType column;

    private String lastText;

    public NoteTextArea(int rows, int columns) {
        super(rows, columns);
        // Null drops the area's own traversal key sets so it inherits its parent's, letting Tab
        // move focus instead of being handled by the area.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        trackFocus();
    }

    private void trackFocus() {
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                lastText = getText();
            }

        });
    }

    private boolean hasUnsavedChanges() {
        if (!isFocusOwner())
            return false;
        return !lastText.equals(getText());
    }

    @Override
    public void setText(String newText) {
        // Identical text is ignored, so unchanged refreshes leave the document untouched.
        if (getText().equals(newText))
            return;
        if (hasFocus()) {
            /* keep the user's unsaved edits while focused */
            if (!hasUnsavedChanges())
                super.setText(newText);
        } else {
            super.setText(newText);
        }
    }

    public void setTextKeepCaret(String txt) {
        ((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        setText(txt);
        ((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    }

}
