/*
 * Shows a MoodSelectionMenu for the clicked strip item and value, at the menu's given point or,
 * when none is given, under the clicked cell.
 */
package com.telmelia.gui.popup;

import java.awt.Point;

public class PointPopupLauncher {

	public static final PointPopupLauncher INSTANCE = new PointPopupLauncher();

	public void handle(final StripContextMenu menu) {

		final MoodSelectionMenu moodMenu = new MoodSelectionMenu(menu.unit);
		moodMenu.setStrip(menu.item, menu.value);

		Point point = menu.point;

		if ( point == null ) {
			// no explicit position: place the menu below the clicked cell
			point = menu.view.getCellLocation(menu.rowIndex, menu.colIndex);
			point.translate(0, menu.table.getRowHeight(menu.rowIndex));
		}

		// These coordinates are in menu.source's coordinate space.
		moodMenu.show(menu.source, point.x, point.y);
	}
}
