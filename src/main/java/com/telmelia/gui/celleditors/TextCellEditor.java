/*
 * Prepares the shared text component for editing a cell. It copies the table's font and the
 * renderer's cell colours, and unwraps a strip cell to its painter state. It then fills the text
 * from a string or a comment's title and selects it all, so typing replaces the old value.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cell.CommentValue;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.editor.XCellEditor;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.Component;

public class TextCellEditor extends XCellEditor {

	@Override
	public Component getEditorComponent(XTable ctable, Object value, boolean isSelected, int row, int column) {

		textComponent.setFont((ctable.getFont()));

		// The cast requires the table's renderer to be a DefaultCellRenderer; any other renderer
		// throws ClassCastException here.
		DefaultCellRenderer renderer = (DefaultCellRenderer) ctable.getRenderer();
		textComponent.setBackground( renderer.getCellBackground() );
		textComponent.setForeground( renderer.getCellForeground() );
		// The caret takes the foreground colour, so it stays visible on the renderer's cell
		// background.
		textComponent.setCaretColor( renderer.getCellForeground() );

		if (value instanceof StripCell)
			value = ((StripCell)value).painterState;

		// Any other value type clears the reused component.
		if (value instanceof String) {
			textComponent.setText((String) value);

		} else if (value instanceof CommentValue) {				// comments are edited with their title
			CommentValue csv = (CommentValue) value;
			textComponent.setText( csv.title );
		} else {
			textComponent.setText( "" );
		}

		textComponent.setBorder( null );

		// Selecting everything means the first keystroke replaces the whole old value.
		textComponent.selectAll();

		return textComponent;
	}

}
