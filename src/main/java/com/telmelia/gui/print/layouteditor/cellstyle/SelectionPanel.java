/*
 * Shows a cell style editor for whatever is selected in a print layout table. The constructor
 * builds the editor and then subscribes the panel to the table's selection events. Each event
 * reads the table's whole current selection and hands it to the editor.
 */
package com.telmelia.gui.print.layouteditor.cellstyle;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionPanel extends JPanel implements ListSelectionListener {

	private static final int PANEL_WIDTH = 270;

	private ManagedDoc<FuzDocument> doc;

	private PrintLayoutTable table;

	private GridBagLayout layout = new GridBagLayout();

	private CellStyleEditor contentList;

	public SelectionPanel(PrintLayoutTable argTable) {

		table = argTable;
		// The document must be read before initLayout, because the style editor is created with
		// it.
		doc = table.getDocument();

		initLayout();
		// Registration comes after initLayout so that contentList already exists when the first
		// selection event arrives.
		registerWithTable();
		onInitialized();
	}

	private void initLayout() {

		setLayout(layout);
		if (PlatformUtils.usesWhitePanels()) {
			setOpaque(true);
			setBackground(Color.white);
		} else {
			setOpaque(false);
		}

		contentList = new CellStyleEditor(this, doc);
		GridBagHelper.addComponent(this, layout, contentList, 2, 0, 1, 1, 1.0d, 0d, 0,
				new Insets(0, PlatformUtils.usesWhitePanels() ? 15 : 5,
						PlatformUtils.usesWhitePanels() ? 5 : 0, 5), GridBagConstraints.WEST);

		// filler that takes up the remaining space
		GridBagHelper.addComponent(this, layout, new JLabel(), 12, 10, 1, 1, 1d, 1d,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				GridBagConstraints.NORTHWEST);
	}

	public void setSelection(List selectedBubblesAndOrCells) {
		contentList.setSelectedItems(selectedBubblesAndOrCells);
	}

	private void registerWithTable() {
		table.addSelectionListener(this);
	}

	@Override
	public Dimension getPreferredSize() {
		// The width is pinned to PANEL_WIDTH (270) whatever the content asks for; only the height
		// comes from the layout.
		return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
	}

	public PrintLayoutTable getTable() {
		return table;
	}

	/**
	 * Empty hook that runs as the constructor's last step; a subclass can override it to work on
	 * the finished panel.
	 */
	public void onInitialized() {
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The event's index range is ignored; the full current selection is read again from the
		// table.
		setSelection(table.getSelection());
	}
}
