/*
 * Turns mouse presses on the print layout table into selection changes and context-menu requests,
 * and sets the hover tooltip. Each press first records its point. It then either opens the popup,
 * selecting the item under the cursor if it is not already selected. Otherwise, outside resize
 * zones, it clears, toggles, extends within one row, or replaces the selection.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.EResizeType;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutTableMouseHandler  extends MouseAdapter {

	PrintLayoutTable table;
	
	public LayoutTableMouseHandler(PrintLayoutTable table) {
		this.table = table;
	}

	private Point pressPoint = new Point();
	public Point getPressPoint() { return pressPoint; }
	@Override
	public void mousePressed(MouseEvent e1) {
		// The press location stays readable through getPressPoint after the event has been
		// handled.
		pressPoint.setLocation(e1.getPoint());

		Object item = table.getObjectAt(e1.getPoint());
		if (e1.isPopupTrigger()) {
			if (!table.isSelected(item)) table.setSelection(Arrays.asList(item));
			table.tableHelper.buildAndShow(e1.getPoint());
		} else {
			// Presses on a row or column resize zone are left to resize handling, so the selection
			// is not touched.
			if (table.getResizeHandler().getResizeTypeAt(e1.getPoint()) != EResizeType.NONE) return;
			if (item == null) {
				table.clearSelection();
			} else if (GridBagHelper.isToggleClick(e1) && (CollectionUtils2.containsOnly(table.getSelection(), TemplateCell.class) && item instanceof TemplateCell || CollectionUtils2.containsOnly(table.getSelection(), LayoutCell.class) && item instanceof LayoutCell)) {
				table.addToSelection(item, true);
			} else if (GridBagHelper.isRangeClick(e1) && item instanceof TemplateCell && CollectionUtils2.containsOnly(table.getSelection(), TemplateCell.class) && item instanceof TemplateCell) {

				// selección de un rango de celdas dentro de la misma fila
				TemplateCell itemCell = (TemplateCell) item;
				TemplateRow row = PrintLayoutCtrl.findRowContainingCell(table.getLayouts(), itemCell);
				if (row.cells.containsAll(table.getSelectedCells())) {
					int minCol = Integer.MAX_VALUE;
					int maxCol = Integer.MIN_VALUE;

					for (TemplateCell cell: table.getSelectedCells()) {
						minCol = Integer.min(row.cells.indexOf(cell), minCol);
						maxCol = Integer.max(row.cells.indexOf(cell), maxCol);
					}

					int clickedCol = row.cells.indexOf(itemCell);
					// Example: with columns 2..4 selected, clicking 6 gives 2..6, clicking 1 gives
					// 1..4, and clicking 3 gives 3..4, since any click at or left of the right end
					// becomes the new left end.
					if (clickedCol > maxCol) {
						maxCol = clickedCol;
						minCol = Integer.min(clickedCol, minCol);
					} else {
						minCol = clickedCol;
					}

					List<TemplateCell> newSelectedCells = new ArrayList<>();
					for (int i = minCol; i <= maxCol; i++) {
						newSelectedCells.add(row.cells.get(i));
					}

					table.setSelection(newSelectedCells);
				} else {
					// The selected cells reach outside the clicked cell's row, so the clicked cell
					// is added instead of building a range.
					table.addToSelection(item, true);
				}
			} else {
				table.setSelection(Arrays.asList(item));
			}
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e1) {
		// Popups are also checked on release because some platforms report the popup trigger there
		// rather than on press.
		if (e1.isPopupTrigger()) table.tableHelper.buildAndShow(e1.getPoint());
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Object item = table.getObjectAt(e.getPoint());
		if (item != null && item instanceof LayoutCell) table.setToolTipText(((LayoutCell)item).content.getHtmlLabel()); else table.setToolTipText(null);
	}
}
