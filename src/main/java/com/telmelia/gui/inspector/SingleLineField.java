/*
 * A labelled one-line text field for the inspector that lets arrow keys travel between fields.
 * Left and Right move the caret as usual but pass focus to the next or previous component once the
 * caret is at the end or the start of the text. Up and Down first jump the caret to the end or
 * start and, when it is already there, ask the enclosing InspectorPanel to move focus one row.
 * setText leaves the caret in place during programmatic updates.
 */
package com.telmelia.gui.inspector;

import com.selrenix.rest.gui.fields.EditorTextField;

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

public class SingleLineField extends LabeledField {
	/**
	 * Field initializers run after super(), so getControl already returns the EditorTextField
	 * passed to it; the cast needs that class to be a JTextField.
	 */
	JTextField textField = (JTextField) getControl();

	public SingleLineField() {
		super(new EditorTextField());

		this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		this.label.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		
		this.setForeground(Color.black);
		this.setOpaque(true);
		this.setBackground(InspectorPanel.BACKGROUND_COLOR);
		
		// At the text boundaries, caret-forward/backward move the focus to the neighbouring component.
		@SuppressWarnings("serial")
		final Action caret_forward_action = textField.getActionMap().get("caret-forward");
		@SuppressWarnings("serial")
		final Action caret_backward_action = textField.getActionMap().get("caret-backward");
		// The default actions were fetched above, before these puts; fetched afterwards they would
		// be the wrappers themselves and would call themselves endlessly.
		textField.getActionMap().put("caret-forward", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Example: with text "abc" and the caret at 3, 3 >= 3, so Right moves focus to the
				// next component instead of the caret.
				if (textField.getCaretPosition() >= textField.getText().length()) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
				} else {
					caret_forward_action.actionPerformed(e);
				}
			}

		});
		textField.getActionMap().put("caret-backward", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (textField.getCaretPosition() == 0) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
				} else {
					caret_backward_action.actionPerformed(e);
				}
			}

		});
		
		// Up and Down are given new action names, which are filled in just below.
		textField.getInputMap().put(KeyStroke.getKeyStroke("pressed DOWN"), "move-focus-down");
		textField.getInputMap().put(KeyStroke.getKeyStroke("pressed UP"), "move-focus-up");
		textField.getActionMap().put("move-focus-down", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// A first Down from the middle of the text only moves the caret to the end through
				// "caret-end"; a second Down then moves focus to the row below.
				if (textField.getCaretPosition() >= textField.getText().length()) {
					Container insp = SwingUtilities.getAncestorOfClass(InspectorPanel.class, textField);
					// The instanceof check also rejects null, so without an InspectorPanel
					// ancestor the key does nothing.
					if (insp instanceof InspectorPanel) {
						((InspectorPanel) insp).moveFocus(0, 1);
					}
				} else {
					textField.getActionMap().get("caret-end").actionPerformed(e);
				}
			}
		});
		textField.getActionMap().put("move-focus-up", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if (textField.getCaretPosition() == 0) {
					Container insp = SwingUtilities.getAncestorOfClass(InspectorPanel.class, textField);
					if (insp instanceof InspectorPanel) {
						((InspectorPanel) insp).moveFocus(0, -1);
					}
				} else {
					textField.getActionMap().get("caret-begin").actionPerformed(e);
				}
			}
		});

	}


	// TYPING
	public void setText(String txt) {
		// Equal text is skipped, so the caret and selection stay as they are. Otherwise the caret
		// stops tracking document changes while the text is replaced and tracks them again
		// afterwards. The cast requires the field to use a DefaultCaret.
		if (!textField.getText().equals(txt)) {
			((DefaultCaret)textField.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
			textField.setText(txt);
			((DefaultCaret)textField.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		}
	}

	public JTextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}


	public void setForeground(Color fg) {
		super.setForeground(fg);
		textField.setCaretColor(fg);
	}


	@Override
	protected void focusEditor() {
		textField.requestFocus();
		textField.selectAll();
	}

}
