/*
 * Wraps a text field in an inspector panel so that arrow keys at the edges of the text move focus
 * to other cells instead of stopping. Left and right at the end or start of the text pass focus to
 * the next or previous component through the keyboard focus manager. Up and down at the end or
 * start ask the enclosing StripBoardPanel to move focus one row; elsewhere they first jump the
 * caret to the end or start. setTextPreservingCaret replaces the text without letting the caret
 * follow the edit.
 */
package com.telmelia.gui.inspector;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

public class CaretAwareTextField extends ColumnInspectorPanel2 {
    JTextField textField;

    public CaretAwareTextField() {
        super(new com.selrenix.rest.gui.widgets.InspectorTextField());
        textField = (JTextField) createTextField();
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        editorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setForeground(Color.black);
        setOpaque(true);
        setBackground(StripBoardPanel.BACKGROUND);
        // The stock actions are read before being replaced, because the replacements delegate to
        // them; reading them after the put calls would fetch the replacements and recurse.
        Action forwardAction = textField.getActionMap().get("caret-forward");
        Action backwardAction = textField.getActionMap().get("caret-backward");

        // Moving the caret past either end of the text moves the focus to the neighbouring component
        textField.getActionMap().put("caret-forward", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // With text "abc", caret 3 moves focus on, while caret 1 does the ordinary step to
                // 2.
                if (textField.getCaretPosition() >= textField.getText().length()) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                } else {
                    forwardAction.actionPerformed(e);
                }
            }
        });

        textField.getActionMap().put("caret-backward", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (textField.getCaretPosition() == 0) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
                } else {
                    backwardAction.actionPerformed(e);
                }
            }
        });

        // UP and DOWN are bound in the focused input map to new action names, so they only act
        // while this field has focus.
        textField.getInputMap().put(KeyStroke.getKeyStroke("pressed DOWN"), "move-focus-down");
        textField.getInputMap().put(KeyStroke.getKeyStroke("pressed UP"), "move-focus-up");
        
        textField.getActionMap().put("move-focus-down", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Down takes two presses from mid-text: the first jumps to the end, and the second
                // moves focus down a row.
                if (textField.getCaretPosition() >= textField.getText().length()) {
                    Container ancestorOfClass = SwingUtilities.getAncestorOfClass(StripBoardPanel.class, textField);
                    // The instanceof test also covers a null ancestor, so outside a
                    // StripBoardPanel the key does nothing at the edge.
                    if (ancestorOfClass instanceof StripBoardPanel) {
                        ((StripBoardPanel)ancestorOfClass).moveFocus(0, 1);
                    }

                } else {
                    textField.getActionMap().get("caret-end").actionPerformed(e);
                }
            }
        });

        textField.getActionMap().put("move-focus-up", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (textField.getCaretPosition() == 0) {
                    Container ancestorOfClass = SwingUtilities.getAncestorOfClass(StripBoardPanel.class, textField);
                    if (ancestorOfClass instanceof StripBoardPanel) {
                        ((StripBoardPanel)ancestorOfClass).moveFocus(0, -1);
                    }

                } else {
                    textField.getActionMap().get("caret-begin").actionPerformed(e);
                }
            }
        });
    }

    /**
     * Precondition: the field's caret must be a DefaultCaret, or the casts throw.
     */
    public void setTextPreservingCaret(String s) {

        // Equal text is skipped so the caret and selection stay untouched; afterwards the policy
        // is set to ALWAYS_UPDATE whatever it was before.
        if(!textField.getText().equals(s) ) {
            ((DefaultCaret)textField.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            textField.setText(s);
            ((DefaultCaret)textField.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        }
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setEditable(boolean b) {
        textField.setEditable(b);
    }

    @Override
    public void setForeground(Color foreground) {
        super.setForeground(foreground);
        // The caret colour follows the foreground, so the black set in the constructor also
        // applies to the caret.
        textField.setCaretColor(foreground);
    }

    @Override
    protected void selectAllAndFocus() {
        // Focus is requested first, then the whole text is selected.
        textField.requestFocus();
        textField.selectAll();
    }
}
