/*
 * Reports the item count as ScheduleView's shared items list size plus one while the tree panel
 * has a selection; the other methods return their input unchanged.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.ui.list.model.ItemCountModel;

class ItemCountAdapter implements ItemCountModel {

	private FilmObjectTreePanel treePanel;

	public ItemCountAdapter(FilmObjectTreePanel treePanel) {
		this.treePanel = treePanel;
	}

	@Override
	public int getItemCount() {
		// For example, three items with a tree selection give 4.
		return ScheduleView.items.size() + (treePanel.hasSelection()?1:0);
	}

	@Override
	public int adjustCount(int count) {
		return count;
	}

	public int getItemCount(int realIndex) {
		return realIndex;
	}

}
