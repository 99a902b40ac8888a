/*
 * Decides whether selected rows of a FilmObjectTreePanel may be dragged and where they may land,
 * then performs the move through CategoryActions2.move. Each method casts the TimelineView to
 * FilmObjectTreePanel and reads its shared dropTarget, which DropHoverHandler normally refreshes
 * during dragOver.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.gui.rowview.TimelineView;
import com.selrenix.gui.rowview.dnd.DropHandler;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class DropRules implements DropHandler {

	@Override
	public boolean canDrop(TimelineView panel, int drag, Point point) {
		if (!ColumnOperations.getPermissions(((FilmObjectTreePanel) panel).getProject(),
				((FilmObjectTreePanel) panel).getModel())
				.itemEditableForCurrentUser(((FilmObjectTreePanel) panel).getProject())) {
			return false;
		}

		// At top level the row index alone decides
		if (((FilmObjectTreePanel) panel).getDepth() == 0) {
			// The threshold shifts by one when the root row is shown, so with rootRowVisible the
			// drag row must exceed 3, otherwise 2.
			return drag > 2 + (((FilmObjectTreePanel) panel).rootRowVisible ? 1 : 0);
		}

		// Built here from the drag point when dragOver has not yet set it.
		if (((FilmObjectTreePanel) panel).dropTarget == null) {
			((FilmObjectTreePanel) panel).dropTarget = ((TargetFactory) ((FilmObjectTreePanel) panel).getDropSupport())
					.create((FilmObjectTreePanel) panel,
							((FilmObjectTreePanel) panel).getDragPoint());
		}

		if (((FilmObjectTreePanel) panel).dropTarget.target != null) {
			ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
			for (Integer index : panel.getRowSelection().getSelectedRows()) {
				// View rows include the root row when present, so one is subtracted to index the
				// cached list, and row 4 maps to item 3.
				items.add(((FilmObjectTreePanel) panel).getModel().getFromCachedList(index
						- (((FilmObjectTreePanel) panel).hasRootRow() ? 1 : 0)));
			}

			for (CategoryItem item : items) {
				if (item instanceof Folder) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean canDropAt(TimelineView panel, int drag, int drop, Point point) {
		// Row 0 can never be dragged, and while dragging it cannot be a drop row either.
		if (drag == 0) {
			return false;
		}

		if (((FilmObjectTreePanel) panel).dragging) {
			if (drop == 0) {
				return false;
			}
		}

		// In a prefix- or name-sorted view, a drop is refused if any selected item is a folder or
		// if the model holds no folder at all.
		if (((FilmObjectTreePanel) panel).getModel().sortByPrefix || ((FilmObjectTreePanel) panel).getModel().sortByName) {
			if (CollectionUtils2.isAnyInstanceOf(((FilmObjectTreePanel) panel).getSelection(), new Class[]{Folder.class})) {
				return false;
			}

			if (!CollectionUtils2.isAnyInstanceOf(((FilmObjectTreePanel) panel).getModel().items, new Class[]{Folder.class})) {
				return false;
			}
		}

		return true;
	}

	public boolean drop(TimelineView panel, int drop, Point point) {
		if (((FilmObjectTreePanel) panel).getDepth() != 0) {
			Category category = ((FilmObjectTreePanel) panel).getModel();
			ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
			for (Integer index : selectedIndices(panel)) {
				items.add(category.getFromCachedList(index
						- (((FilmObjectTreePanel) panel).hasRootRow() ? 1 : 0)));
			}

			((FilmObjectTreePanel) panel).dropTarget = ((TargetFactory) ((FilmObjectTreePanel) panel).getDropSupport())
					.create((FilmObjectTreePanel) panel, point);

			// Source and destination are the same category, so items move within it. Drop still
			// returns true at depth 0, where nothing is moved.
			CategoryActions2.move(SwingUtilities.getWindowAncestor(panel), ((FilmObjectTreePanel) panel).getProject(),
					category, items, category, 0, ((FilmObjectTreePanel) panel).dropTarget, true);
		}

		return true;
	}

	public List<Integer> selectedIndices(TimelineView panel) {
		return panel.getRowSelection().getSelectedRows();
	}
}
