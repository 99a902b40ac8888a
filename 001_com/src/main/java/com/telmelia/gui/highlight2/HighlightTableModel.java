/*
 * Table model over a HighlightList with two columns: column 0 holds the highlight's name and
 * column 1 holds the Highlight object itself. Rows follow the list's current order, and every row
 * has a fixed height of 25. Renaming in column 0 goes through HighlightActions.updateHighlight.
 * Editing is allowed only when ColumnFilter.matches accepts the list's source.
 */
package com.telmelia.gui.highlight2;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.actions.HighlightActions;
import com.google.common.collect.Lists;
import com.selrenix.ui.model.TableModelBase;

import java.util.List;

class HighlightTableModel extends TableModelBase
{
    private HighlightList highlights;

    public HighlightTableModel(HighlightList highlights, HighlightRules rules)
    {
        super(rules);
        this.highlights = highlights;
    }

    @Override
    public int getRowHeight(int rowIndex)
    {
        return 25;
    }

    @Override
    public int getRowCount()
    {
        return highlights.getHighlights().size();
    }

    public List<Integer> getEditableColumns()
    {
        return Lists.newArrayList(0);
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    public int getColumnWidth(int i)
    {
        // Widths come from the static array in HighlightRules, indexed by column, so it needs at
        // least two entries.
        return HighlightRules.columnWidths[i];
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The row index is read from the live list on each call; an index past its end makes
        // List.get throw.
        if (columnIndex == 0)
            return highlights.getHighlights().get(rowIndex).name;
        else
            return highlights.getHighlights().get(rowIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Only String values in column 0 are applied; anything else, including any value set in
        // column 1, is ignored.
        if (columnIndex == 0 && (aValue instanceof String))
        {
            Highlight highlight = highlights.getHighlights().get(rowIndex);
            // The highlight's existing shape and three colours are passed unchanged, so the update
            // changes only the name.
            HighlightActions.updateHighlight(highlights.source, highlights, highlight, (String) aValue, highlight.shape, highlight.textColor,
                    highlight.color1, highlight.color2, highlight.color3);
        }
    }

    public boolean isNameCell(int rowIndex, int columnIndex)
    {
        return columnIndex == 0;
    }

    @Override
    public boolean isColumnSortable(int columnIndex)
    {
        return true;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Column 0 is editable only when ColumnFilter.matches accepts the list's source; column 1
        // is never editable.
        return columnIndex == 0 && ColumnFilter.matches(highlights.source);
    }
}
