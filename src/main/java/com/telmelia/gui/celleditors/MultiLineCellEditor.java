/*
 * A text cell editor whose component is a word-wrapping, borderless text area, where Enter ends
 * the edit through the table editor's stop action.
 */
package com.telmelia.gui.celleditors;

import com.selrenix.xtable.xtable.editor.XCellEditor;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;

public class MultiLineCellEditor extends TextCellEditor {

	protected ArrayList<CellEditorListener> cellEditorListeners = new ArrayList<CellEditorListener>();

	public MultiLineCellEditor() {
		// Use a JTextArea for multiline editing

		textComponent= new JTextArea();
		((JTextArea) textComponent).setWrapStyleWord( true );

		{
			// Runs after textComponent has been replaced by the text area, so the inherited setup
			// applies to it, and before the Enter binding is added to its maps.
			setUpComponent();

			// ENTER stops editing
			textComponent.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "stop_edit" );
			textComponent.getActionMap().put("stop_edit", new XCellEditor.StopEditAction( this ) );
		}
		finishComponentSetup();

		// These run after finishComponentSetup, so they are the last settings applied to the text
		// area.
		textComponent.setBorder( null );
		((JTextArea) textComponent).setLineWrap( true );
		// Passing null makes the text area inherit focus traversal keys from its ancestors instead
		// of keeping its own set.
		textComponent.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS , null );
		textComponent.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS , null );

	}

}
