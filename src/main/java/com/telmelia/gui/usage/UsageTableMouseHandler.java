/*
 * Tracks which usage entry's arrow cell is under the mouse, and highlights that entry's board and
 * scene when the mouse is pressed. Enter and move events recompute the hovered entry from the cell
 * under the pointer, and exit clears it. The table repaints only when the hovered entry changes. A
 * press acts only while an entry is hovered. The model and document are read from the table once,
 * at construction, so the table must already have its model.
 */
package com.telmelia.gui.usage;

import com.telmelia.controller.FuzActions;
import com.telmelia.fuzdata.FuzDocument;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UsageTableMouseHandler extends MouseAdapter {

    UsageTable table;
    UsageTableModel model;
    ManagedDoc<FuzDocument> doc;

    public UsageTableMouseHandler(UsageTable table) {
        this.table = table;
        // Requires table.init to have run first, since the model is taken from the table here.
        model = (UsageTableModel) table.getTableModel();
        doc = model.getDoc();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int row = table.getRowAt(e.getPoint());
        // Presses outside the existing rows are ignored.
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }
        UsageEntry loc = model.entryAt(row);

        // The highlight runs only while an entry is hovered, using the entry at the pressed row.
        if (table.hoveredEntry != null)
        {
            // selektiere die Bilder einer bestimmten Stelle
            FuzActions.highlightIds(doc, Lists.newArrayList(loc.board.getIdentifier(), loc.scene.getIdentifier()));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        updateHover(e.getPoint());
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        updateHover(null);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        updateHover(e.getPoint());
    }

    private void updateHover(Point p)
    {
        // A null point, as on mouse exit, clears the hover.
        SelectionFocus cell = (p == null) ? null : table.cellAt(p);

        UsageEntry newAction = null;

        if (cell != null)
        {
            final int col = cell.col;

            // Only column 0, where the arrow icon sits, counts as hover. entryAt returns null for
            // scene rows, so those never count as hovered.
            if (col == 0 && cell.row < model.getRowCount())
            {
                newAction = model.entryAt(cell.row);
            }
        }

        // Compared by identity, so the table repaints only when the hovered entry actually
        // changes.
        if (newAction != table.hoveredEntry)
        {
            table.hoveredEntry = newAction;
            table.repaint();
        }
    }
}
