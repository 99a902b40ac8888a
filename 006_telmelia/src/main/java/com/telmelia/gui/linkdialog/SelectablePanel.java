/*
 * A panel whose children are all LinkAnchorPanels. It maps child indices to selection state and
 * Link data. setSelectedIndices marks each child, getData returns a child's Link, and indexOf
 * finds a Link's position by id.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.fuzdata.linkmanager.Link;
import com.selrenix.rest.gui.items.IndexedDataSource;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.swing.selection.IndexSelectable;

import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

public class SelectablePanel extends JPanel implements IndexSelectable, IndexedDataSource {

	public SelectablePanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public void setSelectedIndices(List<Integer> indices) {
		// Each child is set to selected or cleared, so any index not in the list ends up
		// deselected.
		for (int i = 0; i < getComponentCount(); i++)
			((LinkAnchorPanel) getComponent(i)).setSelected(indices.contains(i));
	}

	@Override
	public void selectionChanged(List<Integer> selectedIndices) {
	}

	@Override
	public Data getData(int index) {
		return ((LinkAnchorPanel) getComponent(index)).getLink();
	}

	@Override
	public int indexOf(Data item) {
		// Ids are matched without regard to case and the first match wins. The result is -1 for
		// non-Link items or when nothing matches.
		if (item instanceof Link)
			for (int i = 0; i < getComponentCount(); i++)
				if (((LinkAnchorPanel) getComponent(i)).getLink().getId().equalsIgnoreCase(item.getId()))
					return i;
		return -1;
	}
}
