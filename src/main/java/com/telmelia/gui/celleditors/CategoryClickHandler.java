/*
 * Handles a click in a category column of the main table, using the ClickContext built for that
 * click. When there is a mouse point, the column allows several selections, the category is shown
 * in the grid and the row is not unfolded, the click's x offset is used to find the film object
 * painted at that spot. That object is then removed from or added to the selected film-object
 * strips. Any other click, and any click that hits no film object, opens the category popup beside
 * the cell.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.category.paint.CategoryCellRenderer;
import com.selrenix.tools.collections.CArrayList;

import java.awt.Point;
import java.awt.Rectangle;

public class CategoryClickHandler {

	public static final CategoryClickHandler INSTANCE = new CategoryClickHandler();

	/** toggles a clicked film object on the selected strips, or else opens the category picker next to the cell */
	public void handleCategoryClick(final ClickContext context) {
		Rectangle cellRect = context.table.getCellBounds(context.clickedRow, context.clickedCol);
		CategoryColumn catCol = context.categoryColumn;
		// All four conditions must hold; without a mouse point there is no x offset to hit-test.
		if(context.mouse != null
				&& !catCol.singleSelect
				&& ColumnActions.isCategoryShownInGrid(context.document, context.categoryColumn)
				&& !context.unfoldsStrip
				) {
			// Offset from the cell's left edge, e.g. a click at x=250 in a cell starting at x=200
			// gives 50.
			int xPos = context.mouse.x - context.table.getCellBounds(context.clickedRow, context.clickedCol).x;

			// a click on a filmobject name in a category column de- or selects that filmobject

			FilmObject fo = CategoryCellRenderer.INSTANCE.findFilmObjectAt(context.table.getFont(), context.managedDoc, context.categoryColumn, xPos, (int)cellRect.getWidth());
			if(fo != null) {

				// apply or remove the filmobject on the strip
				boolean contains = false;
				// If even one selected strip already holds the object, the click removes it from
				// all of them; it is added to all only when none holds it.
				for(FilmObjectStrip fos: context.filmObjectStrips) {
					if(fos.filmobjects.contains(fo)) {
						contains = true;
						break;
					}
				}
				if(contains) {
					FilmObjectActions.removeFilmObjectsFromStrips(context.table, context.managedDoc, context.filmObjectStrips, new CArrayList<FilmObject>(fo), context.categoryColumn);
				} else {
					FilmObjectActions.addFilmObjectsToStrips(context.table, context.managedDoc, context.filmObjectStrips, new CArrayList<FilmObject>(fo), context.categoryColumn);
				}
				// Return so that a toggle does not also open the picker.
				return;
			}

		}

		CategoryPopup picker = context.table.getFuzWindow().categoryPopup;
		picker.setCategory(context.categoryColumn.cat, context.filmObjectStrips, context.table);
		Point point = cellRect.getLocation();
		// Moves the anchor from the cell's top-left to its top-right corner, e.g. a cell at x=100
		// with width 80 gives x=180.
		point.x = (int) (point.x + cellRect.getWidth());
		picker.showAt(context.table, point.x, point.y);
	}

}
