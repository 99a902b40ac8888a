/*
 * Table model whose rows come straight from the dialog's notes list: column 0 shows a note
 * column's name and column 1 its access icon. Edits in column 0 become renames through
 * NotesColumnActions. A rename is dropped if the trimmed name matches any existing note name,
 * ignoring case.
 */
package com.telmelia.gui.notecolumns;

import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.google.common.collect.Lists;

import java.util.List;

class NotesTableModel extends com.selrenix.xtable.model.AbstractXTableModel
{
	private NotesDialog dialog;

	public NotesTableModel( NotesDialog dlg, NotesTable table )
	{
		super( table );
		dialog = dlg;
	}


	@Override
	public int getRowHeight( int rowIndex )
	{
		return NotesTable.ROW_HEIGHT;
	}

	@Override
	public int getRowCount()
	{
		return dialog.notes.size();
	}

	public List<Integer> firstColumnIndices()
	{
		return Lists.newArrayList( 0 );
	}


	@Override
	public int getColumnCount()
	{
		// Two columns (the length of COLUMN_WIDTHS) for shared online documents; otherwise only
		// the name column.
		return UserManager.isSharedOnlineDoc( dialog.doc ) ? NotesTable.COLUMN_WIDTHS.length : 1;
	}

	public int getColumnWidth( int columnIndex )
	{
		return NotesTable.COLUMN_WIDTHS[ columnIndex ];
	}

	public Object getCellValue( int modelRow, int modelColumn )
	{
		if( modelColumn == 0 )
		{
			return dialog.notes.get( modelRow ).getName2();
		}
		else
		{
			return dialog.notes.get( modelRow ).getAccess().getIcon();
		}
	}


	@Override
	public void setCellValue( Object aValue, int rowIndex, int columnIndex )
	{
		if( columnIndex == 0 && aValue instanceof String )
		{
			String newName = aValue.toString().trim();
			CategoryTextColumn textCol = dialog.notes.get( rowIndex );
			// Checks the category's full notesColumns, including unreadable ones. For example, '
			// Props ' is trimmed to 'Props' and rejected if 'props' exists. Re-entering a column's
			// own name is also rejected.
			if( dialog.category.notesColumns.stream().anyMatch(
					nc -> nc.getName2().equalsIgnoreCase( newName ) ) )
			{
				// already exists --> do nothing
				return;
			}
			NotesColumnActions.renameNotesColumn( dialog.doc, textCol, newName, dialog );
		}
	}

	public boolean isEditableCell( int modelRow, int modelCol )
	{
		return modelCol == 0;
	}


	@Override
	public boolean isColumnVisible( int index )
	{
		return true;
	}


	@Override
	public boolean canEditCell( int viewRow, int viewCol )
	{
		// Needs column 0 and write rights on that row's note column; isEditableCell checks only
		// the column.
		return viewCol == 0 && RightsCtrl.isItemWritableIn( dialog.doc,
				dialog.notes.get( viewRow ) );
	}
}
