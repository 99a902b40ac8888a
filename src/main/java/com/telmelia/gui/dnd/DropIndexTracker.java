/*
 * Tick listener that, while a drop marker is shown (selectedRow not negative), follows the mouse
 * and moves the table's drop index to the row under the pointer.
 */
package com.telmelia.gui.dnd;

import com.telmelia.gui.maintable.MainTable;
import com.selrenix.xtable.xtable.events.TickEvent;
import com.selrenix.xtable.xtable.events.TickListener;

import java.awt.Point;

public class DropIndexTracker implements TickListener {

	private MainTable table;

	public DropIndexTracker(MainTable table) {
		this.table= table;
	}

	@Override
	public void updateDropIndex(TickEvent ate) {
		if (table.selectedRow < 0)         // not DnD:ing? -- don't paint the selection box
			return;

		Point mp= table.getMousePosition();
		if (mp != null) {									// pointer might be outside the canvas
			int dti= table.getDropLocator().dropIndexAt( table, mp );
			// Repaints only when the index changes, so ticks with a still pointer do no painting.
			if (dti != table.selectedRow) {
				table.selectedRow= dti;
				table.repaint();
			}
		}
	}

}
