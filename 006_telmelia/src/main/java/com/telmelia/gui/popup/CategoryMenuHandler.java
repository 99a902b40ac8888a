/*
 * Turns a click on a category cell into either a direct action on the film object under the cursor
 * or the owner's film object dialog shown beside the cell. The direct path needs a click point, a
 * multi-select column, ColumnOperations.canSelect and no block; otherwise, or when no object is
 * hit, the popup opens.
 */
package com.telmelia.gui.popup;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.gui.filmobjects.FilmObjectDialog;
import com.selrenix.tools.collections.CArrayList;

import java.awt.Point;
import java.awt.Rectangle;

public class CategoryMenuHandler {
	public static final CategoryMenuHandler INSTANCE = new CategoryMenuHandler(); 
	public void handle(CategoryCellClick dialog){
		Rectangle cellrect = dialog.table.getCellBounds(dialog.columnName, dialog.value);
		CategoryColumn category = dialog.column;
		boolean do_popup = true;
		// These three branches all keep do_popup true; only a located film object clears it.
		if (dialog.clickPoint==null || category.singleSelect){
			//no select option 
			do_popup = true;
		}
		else if (!ColumnOperations.canSelect(dialog.source,dialog.column)){
			do_popup = true;
		}
		else if (dialog.blocked){
			do_popup = true;
		}
		else {
			// click position relative to the left edge of the cell
			int dx = dialog.clickPoint.x - dialog.table.getCellBounds(dialog.columnName, dialog.value).x;
			FilmObject filmobject = com.telmelia.gui.board3.render.cells.CategoryCellLayout.INSTANCE.findFilmObject(dialog.table.getFont(),dialog.strip, dialog.column,dx,(int) cellrect.getWidth());
			if (filmobject!=null){
				boolean exists = false;
				outer_for:
					for (FilmObjectStrip strip:dialog.strips){
						if (strip.filmobjects.contains(filmobject)){
							exists = true;
							break outer_for;
						}
					}
				
				if (exists){
					CategoryActions2.assign(dialog.table,dialog.strip,dialog.strips,new CArrayList<>(filmobject),dialog.column);
				}
				else CategoryActions2.replace(dialog.table,dialog.strip,dialog.strips,new CArrayList<>(filmobject),dialog.column);
				do_popup = false;
			}
			else do_popup = true;
		}

		if (do_popup){
			FilmObjectDialog popup = dialog.table.getOwner().popup;
			popup.setCategory(dialog.column.cat, dialog.strips,dialog.table); 	
			Point p = cellrect.getLocation();
			// Anchors the popup at the cell's right edge, so a cell at x=100 that is 80 wide puts
			// it at x=180.
			p.x += cellrect.getWidth(); 
			popup.show(dialog.table, p.x, p.y);
		}
	}
}
