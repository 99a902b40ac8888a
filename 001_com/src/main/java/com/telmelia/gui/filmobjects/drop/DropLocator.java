/*
 * Turns a pointer location over a folder container into a drop target: a parent folder (null for
 * the top-level item list), an index within that parent, and a position in the model's cached flat
 * list. The row index under the point picks the case: before the rows, past them, or on a row,
 * where the item and the pointer's height decide the result.
 */
package com.telmelia.gui.filmobjects.drop;

import com.telmelia.actions.CategoryRepository;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.dnd.locator.base.AbstractLocator;

import java.awt.Point;
import java.util.Set;

public class DropLocator extends AbstractLocator {

	public DropTargetInfo locate(FolderContainer container, Point point) {
		DropTargetInfo dti = new DropTargetInfo();
		CategoryRepository repo = CategoryRepository.forContext(container.getContext());
		Set<Folder> closedFolders = repo.cachedClosedFolders;
		int fos = container.getIndexAt(point);
		if(fos < container.getLayout().getCount()) { // above the first row
			dti.folder = null;
			dti.index = 0;
			dti.position = 0;
		}
		else if (fos >= container.getLayout().getTotal()) { // past the last row
			dti.folder = null;
			// Past the last row, the drop goes at the end of the top-level list and the end of the
			// cached list.
			dti.index = container.getModel().items.size();
			dti.position = container.getModel().sizeOfCachedList();
		}
		else {
			// abs keeps the raw row for geometry, while fos steps back one when the index is at
			// the end, so the item lookup uses the previous entry.
			int abs = fos;
			if(container.isIndexAtEnd()) {
				fos--;
			}
			int ct = container.getRowTop(abs)-container.getMargins().getTop();
			int cb = ct + container.getLayout().getRowHeight(container.rows.getRow(abs))+container.getMargins().getBottom();			
			CategoryItem catItem = container.getModel().getFromCachedList(fos);
			if(catItem instanceof Folder) {
				Folder folder = (Folder)catItem;
				// A 7-pixel band at the top edge drops before the folder, one at the bottom drops
				// after or into it, and the middle drops into it.
				if(point.y < ct+7) {
					dti.index = container.getModel().items.indexOf(folder);
					dti.folder = null;
					dti.position = fos; 
				}
				else if(point.y > cb-7) {
					if(closedFolders.contains(folder) && folder.fos.size() > 0) { 
						// closed folder with children: drop after it
						dti.index = container.getModel().items.indexOf(folder) + 1;
						dti.folder = null;
						dti.position = fos + 1; 
					}
					else {
						// Becomes the folder's first child.
						dti.folder = folder;
						dti.index = 0;
						dti.position = fos + 1;					
					}
				}
				else {
					// Appended after the folder's last child; an open folder gets position -1.
					dti.folder = folder;
					dti.index = folder.fos.size();
					if(!closedFolders.contains(dti.folder)) {
						dti.position = -1;
					}
				}
			}
			else { //film object
				int h = container.getLayout().getRowHeight(container.rows.getRow(abs));
				int t = container.getRowTop(abs);
				FilmObject fob = (FilmObject)catItem;
				if(container.getModel().items.contains(fob)) {							
					dti.folder = null;
					dti.index = container.getModel().items.indexOf(fob);
					dti.position = fos;
					// The lower half inserts after the item: top 100, height 20, y 112 > 110 steps
					// index and position by one.
					if(point.y > t+h/2) {				
						dti.index++;
						dti.position++;
					}
				}
				else {				
					// The index counts within the owning folder's children.
					dti.folder = container.getModel().getFolder(fob);
					dti.index = dti.folder.fos.indexOf(fob);
					dti.position = fos;
					if(point.y > t+h/2) {		
						dti.index++;
						dti.position++;
					}
				}
			}
		}
		return dti;
	}
}
