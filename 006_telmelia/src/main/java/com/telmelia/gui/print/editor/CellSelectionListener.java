/*
 * Handles mouse input on a UnitNode canvas. Presses pick, extend or clear the node's selection,
 * popup triggers open the node's popup menu, and mouse movement sets the tooltip from the CellBox
 * under the pointer. Each press stores its point in a shared Point that getLocation returns.
 */
package com.telmelia.gui.print.editor;

import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.actions.PrintLayouts;
import com.selrenix.gui.layout.RowLimits;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.LayoutUtil;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CellSelectionListener extends MouseAdapter {
	UnitNode node;

	public CellSelectionListener(UnitNode node) {
		this.node = node;
	}

	/**
	 * Each press mutates this same instance, and getLocation returns it rather than a copy.
	 */
	private Point location = new Point();

	/**
	 * @return the location
	 */
	public Point getLocation() {
		return location;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		location.setLocation(e.getPoint());
		Object selectedObject = node.getObjectAt(e.getPoint());
		if (e.isPopupTrigger()) {
			// A popup on an unselected object first makes it the sole selection, while a popup on
			// an already selected object keeps a multi-selection intact.
			if (!node.isSelected(selectedObject)) {
				node.setSelection(Arrays.asList(selectedObject));
			}
			node.popupHandler.show(e.getPoint());
		} else {
			// only change the selection when the press is not on a limit handle
			if (node.getLimitTracker().getLimitAt(e.getPoint()) != RowLimits.NONE) {
				return;
			}
			if (selectedObject != null) {
				// The object is added with select(..., true) only when it and the current
				// selection are of the same kind, either TemplateCell or CellBox.
				if (LayoutUtil.isCellDrag(e)
						&& (CollectionUtils2.isOfType(node.getSelection(), TemplateCell.class)
								&& (selectedObject instanceof TemplateCell)
								|| CollectionUtils2.isOfType(node.getSelection(), CellBox.class)
										&& (selectedObject instanceof CellBox))) {
					node.select(selectedObject, true);
				} else if (LayoutUtil.isRowDrag(e) && selectedObject instanceof TemplateCell
						&& CollectionUtils2.isOfType(node.getSelection(), TemplateCell.class)
						&& selectedObject instanceof TemplateCell) {
					// extend the selection to the contiguous range of cells in the row
					TemplateCell cell = (TemplateCell) selectedObject;
					TemplateRow row = PrintLayouts.getRow(node.getLayout(), cell);
					// Range extension needs every selected cell to lie in the clicked cell's row.
					// Otherwise the cell is simply added.
					if (row.cells.containsAll(node.getSelectedCells())) {
						int min = Integer.MAX_VALUE;
						int max = Integer.MIN_VALUE;
						for (TemplateCell t : node.getSelectedCells()) {
							min = Integer.min(row.cells.indexOf(t), min);
							max = Integer.max(row.cells.indexOf(t), max);
						}
						int index = row.cells.indexOf(cell);
						// A click beyond the highest selected index moves the upper end, and any
						// other click moves the lower end. With cells 2..3 selected, clicking 5
						// gives 2..5, clicking 0 gives 0..3, and clicking 3 gives 3..3.
						if (index > max) {
							max = index;
						} else {
							min = index;
						}
						List<TemplateCell> selection = new ArrayList<>();
						for (int i = min; i <= max; i++) {
							selection.add(row.cells.get(i));
						}
						node.setSelection(selection);
					} else {
						node.select(selectedObject, true);
					}
				} else {
					node.setSelection(Arrays.asList(selectedObject));
				}
			} else {
				node.clearSelection();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// AWT reports popup triggers on press on some platforms and on release on others, so both
		// handlers check for them.
		if (e.isPopupTrigger()) {
			node.popupHandler.show(e.getPoint());
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Object tool = node.getObjectAt(e.getPoint());
		if (tool != null && tool instanceof CellBox) {
			node.setToolTipText(((CellBox) tool).content.getTooltip());
		} else {
			node.setToolTipText(null);
		}
	}

}
