/*
 * Drop handler for the notes table. It reports every target as acceptable and offers the table's
 * selected row as the drag source.
 */
package com.telmelia.gui.notecolumns;

import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

/**
 * Drop handler of the notes table; performing a drop is not supported.
 */
public class NotesTableDropHandler implements DropHandler
{
	NotesTable table;

	public NotesTableDropHandler( NotesTable table )
	{
		this.table = table;
	}

	@Override
	public boolean acceptsDrop( XTable table, int targetIndex, Point mousePointInComponent )
	{
		// Accepts any target index and mouse position.
		return true;
	}


	public boolean canDrop( XTable table, int orientation, int sourceIndex,
			Point mousePointInComponent )
	{
		return true;
	}

	public List<Integer> selectedRowIndices( XTable table )
	{
		// Wraps the table's single selected row index in a list, matching the single-row selection
		// mode set by the dialog.
		return Lists.newArrayList( table.getSelectedRowIndex() );
	}


	public boolean performDrop( XTable table, int targetIndex, Point mousePointInComponent )
	{
		throw new IllegalStateException( "Not implemented yet!" );
	}

}
