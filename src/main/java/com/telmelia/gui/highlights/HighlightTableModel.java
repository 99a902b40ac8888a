/*
 * Two-column table model over the dialog's highlights: column 0 is the name and column 1 is the
 * Highlight object itself. The row count and values are read from dialog.getHighlights() on every
 * call, so the table follows that list. Only the name column can be edited, and a rename goes
 * through HighlightActions.updateHighlight with all other fields unchanged.
 */
package com.telmelia.gui.highlights;

import com.telmelia.controller.HighlightActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.google.common.collect.Lists;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.List;

class HighlightTableModel extends AbstractXTableModel
{
	private HighlightManagerDialog dialog;

	public HighlightTableModel(HighlightManagerDialog dlg, HighlightTable table)
	{
		super(table);
		this.dialog = dlg;
	}

	@Override
	public int rowHeight(int rowIndex)
	{
		return HighlightTable.ROW_HEIGHT;
	}

	@Override
	public int rowCount()
	{
		return dialog.getHighlights().size();
	}

	public List<Integer> defaultSelectedColumns()
	{
		return Lists.newArrayList(0);
	}

	@Override
	public int columnCount()
	{
		return 2;
	}

	public int columnWidth(int columnIndex)
	{
		// columnIndex must be 0 or 1, matching the two entries in COLUMN_WIDTHS.
		return HighlightTable.COLUMN_WIDTHS[columnIndex];
	}

	public Object valueAt(int modelRow, int modelColumn)
	{
		if (modelColumn == 0)
		{
			return dialog.getHighlights().get(modelRow).name;
		}
		return dialog.getHighlights().get(modelRow);
	}

	@Override
	public void setValue(Object aValue, int rowIndex, int columnIndex)
	{
		// Values that are not strings, and any column other than 0, are ignored without an error.
		if (columnIndex == 0 && aValue instanceof String)
		{
			final Highlight highlight = dialog.getHighlights().get(rowIndex);
			HighlightActions.updateHighlight(dialog.managedDoc, dialog, highlight,
			                                 (String) aValue, highlight.shape, highlight.textColor,
			                                 highlight.color1, highlight.color2, highlight.color3);
		}
	}

	public boolean isNameEditable(int modelRow, int modelCol)
	{
		return modelCol == 0;
	}

	@Override
	public boolean isReorderable(int index)
	{
		return true;
	}

	@Override
	public boolean isEditable(int viewRow, int viewCol)
	{
		// Editing needs the name column and edit rights on the document from RightsCtrl.
		return viewCol == 0 && RightsCtrl.canEditDocument(dialog.managedDoc);
	}
}
