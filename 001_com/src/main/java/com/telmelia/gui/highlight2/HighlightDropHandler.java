/*
 * Drop handler for the highlight table that accepts every drop and every row move. For a drop, it
 * reports only the table's current row index as the target.
 */
package com.telmelia.gui.highlight2;

import com.google.common.collect.Lists;
import com.selrenix.ui.table.DataTable;
import com.selrenix.ui.table.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

public class HighlightDropHandler implements DropHandler
{
    HighlightRules rules;
    public HighlightDropHandler(HighlightRules rules)
    {
        this.rules = rules;
    }

    @Override
    public boolean canDrop(DataTable table, int rowIndex, Point p)
    {
        return true;
    }

    public boolean canMove(DataTable table, int originIndex, int destIndex, Point p)
    {
        return true;
    }

    public boolean canDropAt(DataTable table, int rowIndex, Point p)
    {
        throw new IllegalStateException("Not implemented yet!");
    }

    public List<Integer> getDropIndices(DataTable table)
    {
        // Wraps the single current row index in a one-element list.
        return Lists.newArrayList(table.getRowIndex());
    }
}
