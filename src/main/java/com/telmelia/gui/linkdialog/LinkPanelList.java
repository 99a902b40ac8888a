/*
 * Holds the LinkPanel rows and lets the selection framework address them by index: row i is the
 * i-th child panel, and its data is that panel's link.
 */
package com.telmelia.gui.linkdialog;

import com.telmelia.fuzdata.linkmanager.Link;
import com.selrenix.rest.gui.selection.SelectableView;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.rows.RowDataModel;

import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JPanel;

public class LinkPanelList extends JPanel implements SelectableView, RowDataModel {

	public LinkPanelList(LayoutManager layout) {
		super(layout);
	}

	@Override
	public void selectRows(List<Integer> indices) {
		for (int i = 0; i < getComponentCount(); i++) {
			LinkPanel linkPnl = (LinkPanel) getComponent(i);
			// Every listed index is selected and all others are cleared. Unlike the dialog's
			// methods, several rows can be selected and the buttons are not updated.
			linkPnl.setSelected(indices.contains(i));
		}
	}

	@Override
	public void scrollToRows(List<Integer> indices) {
	}

	@Override
	public Data getRowData(int row) {
		return ((LinkPanel) getComponent(row)).getLink();
	}

	@Override
	public int getRowIndex(Data data) {
		if (data instanceof Link) {
			for (int i = 0; i < getComponentCount(); i++) {
				LinkPanel linkPnl = (LinkPanel) getComponent(i);
				// Matches by identifier ignoring case; the method returns -1 for data that is not
				// a Link or is not found.
				if (linkPnl.getLink().getIdentifier().equalsIgnoreCase(data.getIdentifier())) {
					return i;
				}
			}
		}
		return -1;
	}
}
