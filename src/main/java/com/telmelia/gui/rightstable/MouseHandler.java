/*
 * Turns mouse events on a RightsTable into edits and tooltips. A press on an editable cell starts
 * the table's edit at the press point. Moving over a row whose object is an AccessControlledItem
 * that cannot edit the table's document shows a translated message naming the item; any other row
 * clears the tooltip.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MouseHandler extends MouseAdapter {
	RightsTable table;

	public MouseHandler(RightsTable table) {
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		SelectionFocus cell = table.cellAt(e.getPoint());
		if (table.getTableModel().isEditableCell(cell.row, cell.column))
			table.editCell(cell.row, cell.column, e.getPoint());
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		SelectionFocus cell = table.cellAt(event.getPoint());
		Object obj = table.model.getRowObject(cell.row);
		if (obj != null) {
			if (obj instanceof AccessControlledItem) {
				AccessControlledItem item = (AccessControlledItem) obj;
				if (!item.canEditManagedDoc(table.doc)) {
					table.setToolTipText(
						Translator.format("_KeineSchreibRechteFuerXKurz", item.getName2()));
					return;
				}
			}
		}
		// Reached for every other row, so the tooltip does not linger after the pointer leaves a
		// locked row.
		table.setToolTipText(null);
	}
}
