/*
 * Opens a HighlightDialog when a left press lands in the table's second row, on a column that the
 * preview maps to a category column visible to its current user. The handler finds the pressed
 * cell through the table and reads the column map and current user from the preview.
 */
package com.telmelia.gui.highlight;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.dialog.HighlightDialog;
import com.selrenix.tools.IndexedCursor;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class HighlightClickHandler extends MouseAdapter {
	private HighlightTable				table;
	private HighlightPreview			preview;

	public HighlightClickHandler(HighlightTable table,
			HighlightPreview preview) {
		this.table = table;
		this.preview = preview;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		IndexedCursor ic = table.cursorAt(e.getPoint());

		// If this lookup yields null, the check below opens no dialog.
		CategoryTextColumn ctc = preview.columnMap.get(ic.columnIndex);
		// only a left click into the second row opens the highlight dialog
		if (SwingUtilities.isLeftMouseButton(e) && ctc != null && ic.rowIndex == 1 && ctc.itemVisibleForCurrentUser(preview.currentUser)) {
			Rectangle rect = table.cellRect(ic.columnIndex, ic.rowIndex);
			HighlightDialog dlg = new HighlightDialog(this.table, preview.currentUser, rect, this.table, ctc);
			dlg.setVisible(true);
		}
	}
}
