package com.telmelia.gui.highlight2;

import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

/**
 * Accepts every drop and every move, at any row.
 */
public class HighlightDropHandler implements DropHandler
{
    HighlightRules rules;
    public HighlightDropHandler(HighlightRules rules)
    {
        this.rules = rules;
    }

    @Override
    public boolean canDrop(XTable table, int rowIndex, Point p)
    {
        return true;
    }

    public boolean canMove(XTable table, int originIndex, int destIndex, Point p)
    {
        return true;
    }

    public boolean canDropAt(XTable table, int rowIndex, Point p)
    {
        throw new IllegalStateException("Not implemented yet!");
    }

    /**
     * The only drop index is the table's current row.
     */
    public List<Integer> getDropIndices(XTable table)
    {
        return Lists.newArrayList(table.getRowIndex());
    }
}
