/*
 * Edits a table cell in a word-wrapping JTextArea, which the constructor installs as the inherited
 * component before binding keys and setting focus, border and wrapping.
 */
package com.telmelia.gui.popup;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;

import com.selrenix.gui.table.editor.actions.StopEditAction;

/**
 * A table cell editor for multiline input.
 */
public class MultilineCellEditor extends TextCellRenderer {

	protected ArrayList<CellEditorListener> listeners = new ArrayList<CellEditorListener>();

	public MultilineCellEditor() {
		super();

		component = new JTextArea();
		((JTextArea) component).setWrapStyleWord(true);

		this.initEditor();
		// Enter stops editing through StopEditAction instead of inserting a newline into the text
		// area.
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stop_edit");
		component.getActionMap().put("stop_edit", new StopEditAction(this));
		this.configureFocus();
		component.setBorder(null);
		((JTextArea) component).setLineWrap(true);

		// Null makes the text area inherit its traversal keys from its parent rather than keep its
		// own set.
		component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}

}
