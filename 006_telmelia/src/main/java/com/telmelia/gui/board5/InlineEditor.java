/*
 * Shows a centered text field over a BoardButton so its value can be edited in place, then removes
 * the field and, when asked, writes the text back through an EditModel. A left double-click on the
 * button opens the editor. Enter or losing focus commits the text, and Escape discards it. show
 * and hide each update the editing flag in a finally block and then notify every EditListener, so
 * listeners still hear onShow or onHide if a Swing call throws.
 */
package com.telmelia.gui.board5;

import com.telmelia.actions.DocumentRights;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InlineEditor {
    private final BoardButton button;
    private final EditModel model;
    final JTextField textField = new JTextField();
    /**
     * Only show reads this flag, to refuse a second open; hide checks the field's visibility
     * instead.
     */
    private boolean editing = false;
    private ArrayList<EditListener> listeners = new ArrayList<EditListener>();
    /**
     * Only gates show, so an editor already open can still be hidden while disabled.
     */
    private boolean enabled = true;

    public InlineEditor(final BoardButton button, final boolean enabled, final boolean editable, final int col, EditModel model) {
        this.button = button;
        this.model = model;
        this.enabled = enabled;
        textField.setHorizontalAlignment(JTextField.CENTER);
        textField.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                hide(true);
            }});
        textField.addFocusListener(new FocusListener(){
            @Override
            public void focusGained(FocusEvent e) {
                
            }
            @Override
            public void focusLost(FocusEvent e) {
                hide(true);
            }});
        // Escape discards the edited text
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel_edit");
        textField.getActionMap().put("cancel_edit", new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                hide(false);
            }});
        button.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                // Needs exactly two clicks with the left button, the constructor's editable flag,
                // and both the document-level and current-user rights checks on the button's item.
                if(e.getClickCount() == 2 && editable && SwingUtilities.isLeftMouseButton(e) && DocumentRights.isEditable(button.item) && button.getRights().itemEditableForCurrentUser(button.item))
                    show();
            }});
    }

    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public JTextField getTextField() {
        return textField;
    }

    public void show() {
        if(!enabled) return;
        if(editing) return;
        try {
            button.add(textField);
            // With no layout manager, the bounds from getEditorBounds place the field instead of
            // being overridden by a layout pass.
            button.setLayout(null);
            textField.setBounds(button.getEditorBounds());
            textField.setText(model.getValue());
            textField.setFont(button.getFont());
            textField.setVisible(true);
            textField.requestFocusInWindow();
            // Selecting everything makes the first keystroke replace the old value.
            textField.selectAll();
        } finally {
            editing = true;
            for(EditListener listener: listeners) {
                listener.onShow();
            }
        }
    }
    
    public boolean isEditorShowing() {
        // isShowing is false once hide has removed the field from the button.
        if(textField == null || !textField.isShowing() || !textField.isVisible()) {
            return false;
        }
        return true;
    }

    public void hide(boolean save) {
        // A second hide does nothing. This covers the focus loss that removing the field can cause
        // right after Enter or Escape, which would otherwise save or notify twice.
        if(!textField.isVisible()) return;
        try {
            textField.setVisible(false);
            button.remove(textField);
            button.repaint();
            // If setValue throws, the finally block still clears editing and notifies listeners
            // before the exception propagates.
            if(save) model.setValue(textField.getText());
        } finally {
            editing = false;
            for(EditListener listener: listeners) {
                listener.onHide();
            }
        }
    }
    
    public void addEditListener(EditListener listener) {
        listeners.add(listener);
    }

    /**
     * getValue supplies the text shown when editing starts, and setValue receives only committed
     * text.
     */
    public static interface EditModel {
        String getValue();
        void setValue(String text);
    }
    public static interface EditListener {
        public void onShow();
        public void onHide();
    }
}
