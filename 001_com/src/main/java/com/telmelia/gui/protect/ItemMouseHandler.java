/*
 * Mouse listener for a ProtectTable that maps the pointer to a cell with cellAt. A press on a cell
 * the model allows editing starts editing there. Moving over a row whose protectable item the
 * table's current user cannot edit shows a translated tooltip naming that item, and moving
 * elsewhere clears it.
 */
package com.telmelia.gui.protect;

import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.IndexedCursor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

public class ItemMouseHandler extends MouseAdapter {

    ProtectTable table;

    public ItemMouseHandler(ProtectTable table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        IndexedCursor cell = table.cellAt(event.getPoint());
        // The model decides per row and column, and a press on any other cell does nothing.
        if (table.getModel().canEditCell(cell.row, cell.column)) {
            table.startEditing(cell.row, cell.column, event.getPoint());
        }
    }


    @Override
    public void mouseMoved(MouseEvent event) {
        IndexedCursor cell = table.cellAt(event.getPoint());
        Object object = table.itemList.getItemAt(cell.row);
        // The instanceof test is also false for null, so rows without a ProtectableItem fall
        // through to clearing the tooltip.
        if (object != null && object instanceof ProtectableItem) {
            ProtectableItem item = (ProtectableItem) object;
            if (!item.itemEditableForCurrentUser(table.currentUser)) {
                table.setToolTipText(MessageFormat.format(Messages.translate("_KeineSchreibRechteFuerXKurz"), item.getDisplayTypeAndName()));
                return;
            }
        }
        // Setting null removes the tooltip, so the text from a locked row does not stay shown over
        // an editable row.
        table.setToolTipText(null);
    }

}
