/*
 * Handles mouse input on a column panel: it tracks which cell the pointer is over and turns
 * presses and double clicks on certain cell areas into column actions. Each event first resolves
 * the pointer position to a CellInfo, made of a column index and an area. The handler then looks
 * up the column and acts according to the area. hoverCell is the only state kept between events;
 * it is replaced when the pointer reaches a different cell and cleared when the pointer leaves,
 * and each change is followed by a repaint of the panel.
 */
package com.telmelia.gui.columnmouse;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.access.AccessRightsDialog;
import com.telmelia.gui.ib.IconChooserListener;
import com.telmelia.gui.ib.SuggestionPopup;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class TableColumnMouseHandler extends MouseAdapter
{
    /**
     * Set once in the constructor, together with managedDoc and doc, so later reassignment of
     * panel.managedDoc is not seen by this handler.
     */
    ColumnPanel panel;
    ManagedDoc<FuzDocument> managedDoc;
    FuzDocument doc;
    /**
     * Null until the first move or entry, and again after the pointer leaves the panel.
     */
    CellInfo hoverCell = null;
    
    public TableColumnMouseHandler(ColumnPanel panel)
    {
        this.panel = panel;
        this.managedDoc = panel.managedDoc;
        doc = this.managedDoc.getDoc();
    }
    
    /* A left double click on the area 1 of a category column opens the icon chooser. */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Work proceeds only if the column at cell.index is non-null, is a CategoryColumn and may
        // be changed under the document's rights.
        CellInfo cell = panel.cellAt(e.getPoint());
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && cell.area == 1)
        {
            if (panel.getColumnModel().getColumn(cell.index) != null)
            {
                MainTableColumn col = panel.getColumnModel().getColumn(cell.index);
                if (col instanceof CategoryColumn)
                {
                    CategoryColumn catCol = (CategoryColumn) col;
                    if (DocumentRights.canChangeColumn(managedDoc, col))
                    {
                        SuggestionPopup sp = new SuggestionPopup(panel, new IconChooserListener()
                        {
                            @Override
                            public void iconChosen(String icon)
                            {
                                // Runs when an icon is picked, and routes the change through
                                // ColumnOperations with the managed document rather than setting
                                // catCol.icon directly.
                                ColumnOperations.setColumnIcon(managedDoc, catCol, icon, panel);
                            }
                        });
                        
                        // The popup is preset with the current icon and packed so its size is
                        // known before placement.
                        sp.setIcon(catCol.icon);
                        sp.pack();
                        // Only the location is converted to the screen, relative to the panel's
                        // parent, and the size is kept; a cell at (40,0) in a parent at screen
                        // (100,200) ends up at (140,200).
                        Rectangle r = panel.getCellBounds(cell.index, cell.area);
                        Point p = r.getLocation();
                        SwingUtilities.convertPointToScreen(p, panel.getParent());
                        r.setLocation(p);
                        
                        sp.showAt(r, 5, null);
                        sp.setVisible(true);
                    }
                }
            }
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e)
    {
        CellInfo cell = panel.cellAtPoint(e.getPoint());
        // Repaints only when the index or area changes, so moves inside one cell do nothing, and
        // the first move always repaints because hoverCell is null.
        if (hoverCell == null || hoverCell.index != cell.index || hoverCell.area != cell.area)
        {
            hoverCell = cell;
            panel.repaint(); // fixme: inefficient
        }
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
        hoverCell = null;
        panel.repaint(); // fixme: inefficient
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Entering reuses the move logic, so hoverCell is set without waiting for a move.
        mouseMoved(e);
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
        CellInfo cell = panel.cellAt(e.getPoint());
        MainTableColumn col = panel.getColumnModel().getColumn(cell.index);
        if (SwingUtilities.isLeftMouseButton(e) && col != null)
        {
            /* area 0 toggles whether the column is shown */
            if (cell.area == 0)
            {
                // True when the column is in the document's hidden columns, so it is to be shown.
                boolean showing = DocumentPrefsHelper.getHiddenColumns(doc).contains(col);
                // For a hidden column showing is true, so one call with true is made; for a shown
                // column the call passes false, and a second call with the last argument true
                // follows.
                ColumnOperations.setColumnShown(managedDoc, col, showing, panel, false);
                if (!showing)
                {
                    ColumnOperations.setColumnShown(managedDoc, col, showing, panel, true);
                }
            }
            
            /* area 3 opens the access rights dialog */
            else if (cell.area == 3)
            {
                if (cell.area == 3)
                {
                    if (panel.getColumnModel().getColumn(cell.index) != null)
                    {
                        // The dialog opens only if the current user can see the column, and it is
                        // anchored at the cell bounds without screen conversion.
                        if (col.itemVisibleForCurrentUser(managedDoc))
                        {
                            Rectangle r = panel.getCellBounds(cell.index, cell.area);
                            AccessRightsDialog ard = new AccessRightsDialog(panel, managedDoc, r, panel, col);
                            ard.setVisible(true);
                        }
                    }
                }
            }
        }
    }
}
