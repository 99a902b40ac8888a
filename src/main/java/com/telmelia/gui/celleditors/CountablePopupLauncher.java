/*
 * Opens a new CountableMenu for a click in a countable column, seeded with the value of the first
 * selected film-object strip that the column applies to. A chosen value is written through
 * StripCounter to the selected film-object strips. Without a mouse point, the menu opens below the
 * clicked cell's top by that row's minimum height.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

import java.awt.Point;

/** launches the popup for countable selection */
public class CountablePopupLauncher {

	public static final CountablePopupLauncher INSTANCE = new CountablePopupLauncher();

	/** opens the countable menu for the given click context */
	public void open(final ClickContext context) {
		final CountableMenu popupMenu = new CountableMenu();

		int selectedValue = 0;
		for(FilmObjectStrip fos: context.filmObjectStrips) {
			// Comments are skipped unless the column's prefs allow them; a strip without a count
			// reads as 0, and 0 also stays when no strip applies.
			if((fos instanceof Comment) && !context.countableColumn.prefs.useInComments) continue;
			selectedValue = fos.countables.getOrDefault(context.countableColumn, 0);
			break; // take first applicable strip as value given for the menu.
		}

		popupMenu.configure(context.countableColumn.prefs, selectedValue);
		popupMenu.setListener(new CountableSelectionListener() {
			@Override
			public void onCountableSelected(int selectedValue) {
				// The value goes to all selected film-object strips, not just the one that seeded
				// the menu.
				StripCounter.setCountableValue(context.managedDoc, context.filmObjectStrips, context.countableColumn, selectedValue, context.window);
			}
		});

		Point p = context.mouse;

		if(p == null) {
			p = context.table.getCellLocation(context.clickedRow, context.clickedCol);
			p.translate(0, context.model.getMinHeight(context.clickedRow));
		}
		popupMenu.show(context.component, p.x, p.y);
	}

}
