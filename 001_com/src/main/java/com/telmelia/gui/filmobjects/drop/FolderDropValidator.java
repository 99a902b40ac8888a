/*
 * Decides whether dragged strip items may land in a folder container, then performs the drop.
 * canDrop checks edit rights, then either an index threshold in mode 0 or the located target
 * folder. drop relocates the target from the pointer and hands the selection to the move dialog.
 */
package com.telmelia.gui.filmobjects.drop;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.tools.TypeTools;
import com.selrenix.ui.strip.StripComponent;
import com.selrenix.ui.strip.dnd.DropValidator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class FolderDropValidator implements DropValidator {

	@Override
	public boolean canDrop(StripComponent strip, int firstIndex, Point location) {
		FolderContainer container = (FolderContainer) strip;
		
		// Edit rights come first; in mode 0 the threshold is 2, or 3 with a header row, so the
		// first accepted index is 3 or 4.
		if (!AppContext.getItemPermissions(container.getFolder(), container.getCategory()).itemEditableForCurrentUser(container.getFolder()))
			return false;
		// in mode 0 only the index decides
		if (container.getMode() == 0)
			return firstIndex > (2 + (container.hasHeaderRow ? 1 : 0));
		// The located target is cached on the container and reused by later canDrop calls.
		if (container.dropTarget == null)
			container.dropTarget = ((DropLocator) container.getDropLocator()).locate(container, container.getDropIndex());
		// With no target folder, the selection is not inspected.
		if (container.dropTarget.folder == null)
			return true;
		ArrayList<CategoryItem> selection = new ArrayList<CategoryItem>();
		// With insertAfter set, strip indexes are shifted down one to match the cached list, so
		// index 5 reads item 4.
		for (Integer s: strip.getSelectionModel().getSelectedIndexes())
			selection.add(container.getCategory().getFromCachedList(s - (container.isInsertAfter() ? 1 : 0)));
		// folders may not be dropped into a folder
		for (CategoryItem fo: selection)
			if (fo instanceof Folder)
				return false;
		return true;
	}

	public boolean canDropAt(StripComponent component, int index, int firstIndex, Point location) {
		FolderContainer container = (FolderContainer) component;
		if (index == 0)
			return false;
		// At the top of the strip, a first index of 0 is also refused.
		if (container.isAtTop && firstIndex == 0)
			return false;
		// Sorted categories refuse folders in the selection, and refuse the drop when they hold no
		// folders at all.
		if (container.getCategory().sortByPrefix || container.getCategory().sortByName) {
			if (TypeTools.containsType(container.getSelection(), new Class[]{Folder.class}))
				return false;
			if (!TypeTools.containsType(container.getCategory().items, new Class[]{Folder.class}))
				return false;
		}
		return true;
	}

	public boolean drop(StripComponent strip, int index, Point location) {
		FolderContainer container = (FolderContainer) strip;
		if (container.getMode() == 0)
			return true;
		Category category = container.getCategory();
		ArrayList<CategoryItem> selection = new ArrayList<CategoryItem>();
		for (Integer s: getSelectedIndexes(strip))
			selection.add(category.getFromCachedList(s - (container.isInsertAfter() ? 1 : 0)));
		// The target is located afresh from the pointer, replacing any value canDrop cached.
		container.dropTarget = ((DropLocator) container.getDropLocator()).locate(container, location);
		FilmObjectCategoryCounter.showMoveDialog(SwingUtilities.getWindowAncestor(strip), container.getFolder(), category, selection, category, 0, container.dropTarget, true);
		return true;
	}
	
	/**
	 * drop reads indexes through this method, while canDrop reads the selection model directly.
	 */
	public List<Integer> getSelectedIndexes(StripComponent component) {
		return component.getSelectionModel().getSelectedIndexes();
	}

}
