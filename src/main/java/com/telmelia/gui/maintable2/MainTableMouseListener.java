/*
 * Handles mouse input on the column table. A left press in column 0 toggles whether the row's
 * column is shown in the main table. A left press in column 3 opens the access rights dialog when
 * the column may be edited. A left double click in column 1 on a category column opens an icon
 * picker below the cell. Moving the mouse tracks the hovered cell and repaints only when it
 * changes, and leaving the table clears it. The document is read once, at construction.
 */
package com.telmelia.gui.maintable2;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.iconpicker.IconChooserPopup;
import com.telmelia.gui.iconpicker.IconPickListener;
import com.telmelia.gui.status.AccessRightsDialog;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MainTableMouseListener extends MouseAdapter{
    ColumnTable table;
    ManagedDoc<FuzDocument> managedDoc;
    FuzDocument document;
    /**
     * Last hovered cell, or null while the pointer is outside the table. It is compared by row and
     * column, so a repaint happens only when the cell changes.
     */
    SelectionFocus hoveredCell=null;
    public MainTableMouseListener(ColumnTable table){
        this.table=table;
        this.managedDoc=table.doc;
        this.document=managedDoc.getDocument();
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
        SelectionFocus cell=table.cellAt(e.getPoint());
        // Needs a left double click in column 1 on a row that maps to a column; rows without a
        // column give null and are skipped.
        if(e.getClickCount()==2 && SwingUtilities.isLeftMouseButton(e) && cell.column==1 && table.getModel().getColumn(cell.row)!=null) {
            MainTableColumn col=table.getModel().getColumn(cell.row);
            if(col instanceof CategoryColumn ) {
                final CategoryColumn catcol=(CategoryColumn)col;
                // The picker opens only when rights allow writing this column; the pick callback
                // then sets the icon through ColumnActions.
                if (RightsCtrl.isItemWritableIn(managedDoc,col)) {
                    IconChooserPopup ipw=new IconChooserPopup(table, new IconPickListener() {
                        @Override
                        public void onIconPicked(String iconName) {
                            ColumnActions.setCategoryIcon(managedDoc, catcol, iconName, table);

                        }
                    });
                    // Preselects the current icon and packs the popup before it is positioned.
                    ipw.setSelectedIcon(catcol.icon);
                    ipw.pack();
                    Rectangle bounds=table.getCellBounds(cell.row,cell.column);
                    Point loc=bounds.getLocation();
                    // The cell bounds are converted to screen coordinates through the table, so
                    // the popup opens just below the clicked cell.
                    SwingUtilities.convertPointToScreen(loc, table);
                    bounds.setLocation(loc);
                    ipw.showRelativeTo(bounds, SwingConstants.SOUTH, null);
                    ipw.setVisible(true);
                }
            }
        }

    }
    @Override
    public void mouseMoved(MouseEvent e){
        SelectionFocus newP= table.hoverCellAt(e.getPoint());

        if(hoveredCell==null || hoveredCell.row!=newP.row || hoveredCell.column!=newP.column) {
            hoveredCell=newP;
            table.repaint();
        }

    }
    @Override
    public void mouseExited(MouseEvent e){
        hoveredCell=null;
        table.repaint();
    }
    @Override
    public void mouseEntered(MouseEvent e){
        // Entering is handled like a move, so the hovered cell is set as soon as the pointer
        // arrives.
        mouseMoved(e);
    }
    @Override
    public void mousePressed(MouseEvent e){
        SelectionFocus cell=table.cellAt(e.getPoint());
        MainTableColumn col=table.getModel().getColumn(cell.row);
        if(SwingUtilities.isLeftMouseButton(e) && col!=null) {
            if(cell.column==0){ //columnselect checkbox
                // enable is true when the column is not in the current main table columns, so each
                // press toggles it. Hiding calls setColumnVisible twice, the second time with its
                // last argument true; showing calls it once, with false.
                boolean enable=!MainTablePrefs.getMainTableColumns(document).contains(col);
                    ColumnActions.setColumnVisible(managedDoc, col, enable, table, false);
                    if(!enable)
                        ColumnActions.setColumnVisible(managedDoc, col, enable, table, true);
            } else if(cell.column==3){//right assign
                if (cell.column==3 && table.getModel().getColumn(cell.row)!=null ){
                    // The dialog opens at the clicked cell's bounds only when the column may be
                    // edited in this document.
                    if(col.canEditManagedDoc(managedDoc)) {
                        Rectangle bounds=table.getCellBounds(cell.row,cell.column);
                        AccessRightsDialog editWindow=new AccessRightsDialog(table,managedDoc,bounds,table,col);
                        editWindow.setVisible(true);
                    }
                }
            }

        }
    }
    @Override
    public void mouseReleased(MouseEvent e){
    }



}
