/*
 * Drag-and-drop handler for a TimelineView that accepts a drop at any index and point, and reports
 * the view's single selected index as the dragged selection.
 */
package com.telmelia.gui.highlights;

import com.google.common.collect.Lists;

import java.awt.Point;
import java.util.List;

import com.selrenix.swing.view.TimelineView;
import com.selrenix.swing.view.dnd.DragDropHandler;

public class HighlightPicker implements DragDropHandler {

	HighlightSettings settings;

	public HighlightPicker(HighlightSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean canDrop(TimelineView treeview, int fromindex, Point p) {
		return true;
	}

	public boolean canDrop(TimelineView treeview, int fromindex, int toindex,
			Point p) {
		return true;
	}

	public boolean drop(TimelineView treeview, int toindex, Point p) {
		throw new IllegalStateException("Not implemented yet!");
	}

	/**
	 * Wraps the one index from getSelectedIndex in a new list, so the handler never reports more
	 * than one dragged row.
	 */
	public List<Integer> getSelectedIndices(TimelineView treeview) {
		return Lists.newArrayList(treeview.getSelectedIndex());
	}

}
