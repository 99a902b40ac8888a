/*
 * Lays out one ColumnToggleButton per model column, left-aligned and wrapping with 5-pixel gaps.
 */
package com.telmelia.gui.print.cell;

import com.selrenix.tools.layout.WrapLayout;
import com.telmelia.gui.print.category2.ColumnSelectionModel;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ColumnPanel extends JPanel {
	ColumnSelectionModel model;

	public ColumnPanel(ColumnSelectionModel model) {
		this.model = model;
		setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
		setSize(390, 1);
		setOpaque(false);

	}
	public void rebuild() {
		// Clearing first stops repeated rebuilds from stacking duplicate buttons.
		removeAll();

		for (int i = 0; i < model.getColumnCount(); i++) {
			ColumnToggleButton toggle = new ColumnToggleButton(i, model);
			add(toggle);
		}

	}
}
