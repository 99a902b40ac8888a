/*
 * Opens an access-rights editor for a note column when the second cell of its row is pressed with
 * the left mouse button. The pressed point is mapped to a cell, the cell's row indexes the
 * dialog's filtered note list, and the editor is placed at that cell's bounds.
 */
package com.telmelia.gui.notecolumns;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.status.AccessRightsDialog;
import com.selrenix.tools.SelectionFocus;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class NotesCellClickListener extends MouseAdapter
{
	private NotesTable table;
	private NotesDialog dialog;

	public NotesCellClickListener( NotesTable table, NotesDialog dlg )
	{
		this.table = table;
		dialog = dlg;
	}


	@Override
	public void mousePressed( MouseEvent evt )
	{
		SelectionFocus cell = table.cellAt( evt.getPoint() );
		// Presses outside any cell, or on a row beyond the dialog's note list, are ignored.
		if( cell == null || cell.row < 0 || cell.row >= dialog.notes.size() )
			return;
		CategoryTextColumn col = dialog.notes.get( cell.row );
		// Column 1 exists only when the model reports two columns, which happens for shared online
		// documents. Readability is checked again here against the document.
		if( SwingUtilities.isLeftMouseButton( evt ) && col != null && cell.column == 1 && col.canReadDoc(
				dialog.doc ) )
		{
			// user clicked in the access rights column
			Rectangle bounds = table.getCellBounds( cell.row, cell.column );

			AccessRightsDialog editWindow = new AccessRightsDialog( table, dialog.doc, bounds, table, col );
			editWindow.setVisible( true );
		}
	}
}
