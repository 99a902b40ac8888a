package com.telmelia.gui.columns;

import com.telmelia.actions.AppContext;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.google.common.collect.Lists;
import com.selrenix.ui.table.ColumnHeader;
import com.selrenix.ui.table.drag.ColumnMoveRule;

import java.awt.Point;
import java.util.List;

public class ColumnSelection implements ColumnMoveRule
{
	/**
	 * Supplies the document context (through host.context) that the selection and move rules read
	 * the column preferences from.
	 */
	private TableHost host;
	private ColumnIndex columnIndex;
	
	public ColumnSelection(TableHost host)
	{
		this.host = host;
		// The column index is fetched once here and reused by every rule method below.
		columnIndex = host.getColumnIndex();
	}
	
	
	@Override
	public boolean isSelectable(ColumnHeader header, int display, Point mouse)
	{		
		int real = header.getIndex();
		
		//do not allow selecting the ID column or anything left of it
		ColumnPrefs colprefs = ((FuzDocument) host.context.getDoc()).content.prefs.columnPrefs;		
		// indexOf gives the ID column's position, or -1 if it is absent; with the ID column at 0,
		// display 0 is refused.
		if(display <= columnIndex.columns.indexOf(colprefs.idColumn))
			return false;
		
		//do not allow a range that crosses a position without a column
		boolean movingLeft = display < real;
		if(movingLeft)
		{
			// Moving left scans from real down to display inclusive; moving right scans up to
			// display exclusive, so display == real checks nothing.
			for(int i = real; i >= display; i--)
				if(columnIndex.getColumn(i) == null)
					return false;
		}
		else
		{
			for(int i = real; i != display; i++)
				if(columnIndex.getColumn(i) == null)
					return false;
		}
		return true;
	}
	
	
	public boolean isMovable(ColumnHeader header, int display, int real, Point mouse)
	{		
		ColumnPrefs colprefs = ((FuzDocument) host.context.getDoc()).content.prefs.columnPrefs;
		MainTableColumn column = columnIndex.getColumn(real);
		// Empty positions and the ID and episode columns stay pinned.
		return column != null
			&& column != colprefs.idColumn
			&& column != colprefs.episodeColumn;
		
	}
	
	
	public boolean moveTo(ColumnHeader header, int display, Point mouse)
	{
		MainTableColumn column = columnIndex.getColumn(header.getIndex());
		if(column == null) return false;
		
		// The display value is shifted down by one before being used as a columnIndex position.
		display--;		
		//the target position must lie within the known columns
		if(display < 0 || display >= columnIndex.size()) return false;
		
		MainTableColumn target = columnIndex.getColumn(display);
		// An empty slot falls back to its left neighbour, e.g. empty 4 tries 3.
		if(target == null && display > 0) target = columnIndex.getColumn(--display);
		if(target == null) return false;
		
		int targetPrefIndex = ((FuzDocument) columnIndex.getContext().getDoc()).content
			.prefs.columnPrefs.columns.indexOf(target);
		// Rejects targets missing from the prefs (-1) or first in them (0).
		if(targetPrefIndex <= 0) return false;
		
		// Inserts just after the target: target at pref index 2 moves the column to 3.
		AppContext.moveColumn(columnIndex.getContext(), column, targetPrefIndex + 1);
		
		return true;
	}


	public List<Integer> getIndices(ColumnHeader header)
	{
		return Lists.newArrayList(header.getIndex());
	}	
}
