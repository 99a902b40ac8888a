/*
 * Shows the enum column's popup, filled from the clicked scenes, at the mouse point, or just below
 * the clicked cell when there is no mouse point.
 */
package com.telmelia.gui.celleditors;

import java.awt.Point;

public class PopupHandler {

	public static final PopupHandler INSTANCE = new PopupHandler();

	public void showPopup(ClickContext ctx) {
		PopupMenu pm = new PopupMenu(ctx.managedDoc);
		pm.populate(ctx.scenes, ctx.enumColumn);

		Point p = ctx.mouse;
		if (p == null) {
			p = ctx.table.getCellLocation(ctx.clickedRow, ctx.clickedCol);
			// Adding the row height moves the point from the cell's location to its lower edge;
			// for example, y=100 with a row 20 high opens at y=120.
			p.translate(0, ctx.model.getRowHeight(ctx.clickedRow));
		}

		pm.show(ctx.component, p.x, p.y);
	}

}
