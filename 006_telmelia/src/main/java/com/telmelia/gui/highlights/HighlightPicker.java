package com.telmelia.gui.highlights;

import com.google.common.collect.Lists;

import java.awt.Point;
import java.util.List;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

/**
 * Accepts every drop target; canDrop returns true whatever the indices or point.
 */
public class HighlightPicker implements DropHandler {

	HighlightSettings settings;

	public HighlightPicker(HighlightSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean canDrop(XTable treeview, int fromindex, Point p) {
		return true;
	}

	public boolean canDrop(XTable treeview, int fromindex, int toindex,
			Point p) {
		return true;
	}

	public boolean drop(XTable treeview, int toindex, Point p) {
		throw new IllegalStateException("Not implemented yet!");
	}

	/**
	 * Wraps the single selected index in a new list, so callers always get one entry.
	 */
	public List<Integer> getSelectedIndices(XTable treeview) {
		return Lists.newArrayList(treeview.getSelectedIndex());
	}

}
