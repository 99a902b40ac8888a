/*
 * Opens the access rights editor when a row's access cell in the category columns grid is
 * left-clicked. The press point is mapped to a cell, and that cell's row picks the entry from the
 * dialog's column list. The editor is shown only if that entry exists and is visible to the
 * dialog's user.
 */
package com.telmelia.gui.categorynotes;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.access.AccessRightsDialog;
import com.selrenix.tools.CellInfo;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class ColumnMouseHandler extends MouseAdapter {

    private UnitNode unitNode;
    private CategoryNotesDialog dialog;

    public ColumnMouseHandler(UnitNode unitNode, CategoryNotesDialog dialog) {
        this.unitNode = unitNode;
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        CellInfo ci = unitNode.getCellInfo(e.getPoint());

        CategoryTextColumn column = dialog.columns.get(ci.row);

        // a left click on the access cell opens the rights editor
        if (SwingUtilities.isLeftMouseButton(e) &&
                column != null &&
                ci.column == 1 &&
                column.itemVisibleForCurrentUser(dialog.user)) {
            // The clicked cell's bounds are handed to the editor together with the node, the user
            // and the column.
            Rectangle r = unitNode.getCellRect(ci.row, ci.column);

            AccessRightsDialog arDlg = new AccessRightsDialog(
                    unitNode,
                    dialog.user,
                    r,
                    unitNode,
                    column
            );

            arDlg.setVisible(true);
        }
    }

}
